// Stand-in for the billing library's result (not served here): response code a, debug message b.
package com.android.billingclient.api;

public class BillingResult {
    public int a;
    public String b;

    public BillingResult(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
