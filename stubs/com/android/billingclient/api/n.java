// Stand-in for the billing library's product query task (not served here): finds the products and
// hands them to the listener.
package com.android.billingclient.api;

import com.dordezo.commons.ProductDetailsListener;

import java.util.concurrent.Callable;

public final class n implements Callable<Object> {
    private final ProductDetailsListener listener;

    public n(BillingClient client, ProductDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call() {
        listener.b(new f_2(BillingClient.BillingResponseCode.OK, ""), c.products());
        return null;
    }
}
