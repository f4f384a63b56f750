// Stand-in for the billing library's product parameters of a purchase flow (not served here).
package com.android.billingclient.api;

public final class d {
    public h_2 a;

    public d(android.support.v4.media.i_2 params) {
        a = (h_2) params.n;
    }
}
