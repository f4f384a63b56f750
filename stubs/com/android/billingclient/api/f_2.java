// Stand-in for the billing library's result under its obfuscated name (not served here): the same
// thing as BillingResult.
package com.android.billingclient.api;

public class f_2 extends BillingResult {
    public f_2(int a, String b) {
        super(a, b);
    }
}
