// Stand-in for the billing library's acknowledge time-out target (not served here).
package androidx.privacysandbox.ads.adservices.measurement;

import android.util.Log;

import com.android.billingclient.api.f_2;

public final class a_2 {
    public static void i(f_2 result) {
        Log.w("BillingClient", "Acknowledge finished: " + result.a);
    }
}
