// Stand-in for the billing library's alternative client (not served here): behaves as c.
package com.android.billingclient.api;

import android.content.Context;

import billing.BillingParams;

public class y extends c {
    public y(BillingParams params, Context context, PurchasesUpdatedListener listener) {
        super(params, context, listener);
    }

    public y(BillingParams params, Context context) {
        super(params, context);
    }
}
