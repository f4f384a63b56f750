// Stand-in for the billing library's purchase (not served here): c is the purchase's JSON.
package com.android.billingclient.api;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public y1.c c;

    /**
     * Play Billing's Purchase also takes the signature; this takes only JSON.
     */
    public Purchase(String json) throws y1.b_2 {
        c = new y1.c(json);
    }
}
