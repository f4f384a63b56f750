// Stand-in for the billing library's fixed results (not served here).
package com.android.billingclient.api;

public final class c0_2 {
    /** Invalid product type. */
    public static final f_2 f = new f_2(5, "Invalid product type.");
    /** Client not connected. */
    public static final f_2 k = new f_2(-1, "Service not connected.");
    /** Time-out. */
    public static final f_2 l = new f_2(-3, "Timeout communicating with service.");
}
