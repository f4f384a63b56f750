// Stand-in for the billing library's client (Google Play Billing is a service not rebuilt here):
// it connects, finds the product "remove_ads" with a price, finds no purchase, and answers a
// purchase flow unpaid (an error result). Only a test's own call reports a purchase
// (reportPurchase) or makes one already owned (owned).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dordezo.commons.ProductDetailsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import billing.BillingParams;
import support.TimeoutAction;

public class c extends BillingClient {

    /** Purchases the user already owns; empty unless a test adds one. */
    public static final List<Purchase> owned = new ArrayList<>();

    private static c last;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    /** 0 disconnected, 2 connected, 3 closed. */
    private int state;

    public c(BillingParams params, Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
        last = this;
    }

    public c(BillingParams params, Context context) {
        this(params, context, null);
    }

    /** For tests: the last client built reports this purchase to its purchases-updated listener. */
    public static void reportPurchase(Purchase purchase) {
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        last.listener.onPurchasesUpdated(new f_2(BillingResponseCode.OK, ""), purchases);
    }

    /** The products the store offers. */
    static List<ProductDetails> products() {
        List<ProductDetails> list = new ArrayList<>();
        try {
            list.add(new ProductDetails("remove_ads", "Quitar anuncios",
                    new y1.c("{\"productId\":\"remove_ads\",\"type\":\"inapp\"}"),
                    new h_2.Offer("US$2.99", null)));
        } catch (y1.b_2 e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Starts the connection; the listener's m gets the setup result on the main thread. */
    public void f(android.support.v4.media.c connectionListener) {
        // Play Billing binds to the Play Store service here and can report a failed setup or a
        // later disconnection; this stub always reports OK and never disconnects.
        handler.post(() -> {
            state = 2;
            connectionListener.onBillingSetupFinished(new f_2(BillingResponseCode.OK, ""));
        });
    }

    public void n(int state) {
        this.state = state;
    }

    /** Runs the query task on the executor; the stand-in answers at once, so the time-out never runs. */
    public static Future<Object> g(Callable<Object> task, long timeoutMillis, TimeoutAction onTimeout,
                                   Handler answerHandler, Executor executor) {
        FutureTask<Object> future = new FutureTask<>(task);
        executor.execute(future);
        return future;
    }

    @Override
    public void b() {
        state = 3;
    }

    @Override
    public boolean c() {
        return state == 2;
    }

    /** The purchase flow answers unpaid. */
    @Override
    public f_2 d(Activity activity, e_2 params) {
        return new f_2(3, "Billing unavailable: the stand-in takes no payment.");
    }

    @Override
    public void e(i_2 params, ProductDetailsListener productListener) {
        // The query params are ignored: every query gets the single "remove_ads" product, whatever
        // ids were asked for, while Play Billing returns only the requested products.
        handler.post(() -> productListener.b(new f_2(BillingResponseCode.OK, ""), products()));
    }

    @Override
    public f_2 h() {
        return c0_2.k;
    }

    @Override
    public Executor k() {
        return handler::post;
    }

    @Override
    public Handler s() {
        return handler;
    }

    /** The stand-in keeps no billing log. */
    @Override
    public void u(int reason, int api, f_2 result) {
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, Consumer<BillingResult> ackListener) {
        // The params are ignored: Play Billing sends the purchase token to the store, while this
        // stub answers OK for any token, even a missing one.
        handler.post(() -> ackListener.accept(new f_2(BillingResponseCode.OK, "")));
    }

    @Override
    public void queryPurchasesAsync(BiConsumer<BillingResult, List<Purchase>> purchasesListener) {
        List<Purchase> purchases = new ArrayList<>(owned);
        handler.post(() -> purchasesListener.accept(new f_2(BillingResponseCode.OK, ""), purchases));
    }
}
