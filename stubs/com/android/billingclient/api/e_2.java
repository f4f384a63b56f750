// Stand-in for the billing library's purchase flow parameters (not served here).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import billing.BillingParams;

public final class e_2 {
    public boolean m;
    public BillingParams n;
    public List<d> o;
    public ArrayList<Object> p;
}
