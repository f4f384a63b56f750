// Stand-in for the billing library's product details (not served here): b is the product's JSON,
// i the subscription offers (none for a one-time product), a() the one-time offer.
package com.android.billingclient.api;

public class h_2 {

    /** One-time offer: a the formatted price, b the offer token. */
    public static final class Offer {
        public String a;
        public String b;

        public Offer(String a, String b) {
            this.a = a;
            this.b = b;
        }
    }

    public y1.c b;
    public Object i;
    private final Offer offer;

    public h_2(y1.c b, Offer offer) {
        this.b = b;
        this.offer = offer;
    }

    public Offer a() {
        return offer;
    }
}
