// Stand-in for the billing library's acknowledge parameters (not served here): b is the token.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    public String b;
}
