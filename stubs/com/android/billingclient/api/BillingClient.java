// Stand-in for the billing library's client (Google Play Billing, not served here and not rebuilt):
// the members the app calls; the stand-in client is c.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;

import com.dordezo.commons.ProductDetailsListener;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public abstract class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    /** Ends the connection. */
    public abstract void b();

    /** Whether the client is connected. */
    public abstract boolean c();

    /** Launches the purchase flow. */
    public abstract f_2 d(Activity activity, e_2 params);

    /** Queries product details. */
    public abstract void e(i_2 params, ProductDetailsListener listener);

    /** The result reported when a query could not be started. */
    public abstract f_2 h();

    /** Runs the queries. */
    public abstract Executor k();

    /** Delivers the answers. */
    public abstract Handler s();

    /** Records a billing event: its reason, the call, the result. */
    public abstract void u(int reason, int api, f_2 result);

    /**
     * Play Billing takes an AcknowledgePurchaseResponseListener here, and its queryPurchasesAsync
     * also takes the product type to query; this stub takes plain functional listeners and no
     * type.
     */
    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, Consumer<BillingResult> listener);

    /** Reads the purchases the user already owns. */
    public abstract void queryPurchasesAsync(BiConsumer<BillingResult, List<Purchase>> listener);
}
