// Stand-in for the billing library's query time-out action (not served here): reports the time-out
// to the product listener.
package support;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.c0_2;
import com.dordezo.commons.ProductDetailsListener;
import com.google.android.gms.internal.play_billing.s0_2;

public final class TimeoutAction implements Runnable {
    private final ProductDetailsListener listener;

    public TimeoutAction(int kind, BillingClient client, ProductDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.b(c0_2.l, s0_2.q);
    }
}
