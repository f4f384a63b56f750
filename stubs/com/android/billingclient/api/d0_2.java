// Stand-in for the billing library's internal log sink (not served here): n is the transport the
// records would go through, m marks a transport that could not be set up. Nothing is sent.
package com.android.billingclient.api;

import com.dordezo.commons.ApiRequest;
import com.google.android.gms.internal.play_billing.g5;
import com.google.android.gms.internal.play_billing.p1_2;

public final class d0_2 {
    public ApiRequest n;
    public boolean m;

    public void c(g5 record) {
        if (m) {
            p1_2.f("BillingLogger", "Skipping logging since initialization failed.");
        }
    }
}
