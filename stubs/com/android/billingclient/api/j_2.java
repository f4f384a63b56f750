// Stand-in for the billing library's product entry of a query (not served here).
package com.android.billingclient.api;

public final class j_2 {
}
