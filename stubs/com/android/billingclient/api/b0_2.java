// Stand-in for the billing library's internal marker interface of its log components (not served
// here).
package com.android.billingclient.api;

public interface b0_2 {
}
