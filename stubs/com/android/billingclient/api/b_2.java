// Stand-in for the billing library's client builder (not served here).
package com.android.billingclient.api;

import android.content.Context;

import billing.BillingParams;

public final class b_2 {
    public BillingParams a;
    public PurchasesUpdatedListener c;

    public b_2(Context context) {
    }

    /** Whether the alternative client y is wanted; the stand-in builds the plain one. */
    public boolean a() {
        return false;
    }
}
