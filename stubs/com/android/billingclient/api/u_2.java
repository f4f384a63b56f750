// Stand-in for the billing library's check of each product of a purchase flow (not served here).
package com.android.billingclient.api;

import java.util.function.Consumer;

public final class u_2 implements Consumer<d> {
    @Override
    public void accept(d product) {
        if (product == null) {
            throw new NullPointerException("ProductDetailsParams cannot be null.");
        }
    }
}
