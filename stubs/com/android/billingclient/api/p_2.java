// Stand-in for the billing library's connection time-out target (not served here).
package com.android.billingclient.api;

import android.util.Log;

public final class p_2 {
    public c n;

    /** Reports the connection result. */
    public void a(f_2 result) {
        Log.w("BillingClient", "Billing setup finished: " + result.a);
    }
}
