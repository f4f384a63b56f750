// Stand-in for the billing library's product details (not served here): c the product id, f its name.
package com.android.billingclient.api;

public final class ProductDetails extends h_2 {
    public String c;
    public String f;

    public ProductDetails(String c, String f, y1.c json, Offer offer) {
        super(json, offer);
        this.c = c;
        this.f = f;
    }
}
