// Stand-in for the billing library's internal empty product list (not served here).
package com.google.android.gms.internal.play_billing;

import com.android.billingclient.api.ProductDetails;

import java.util.Collections;
import java.util.List;

public final class s0_2 {
    public static final List<ProductDetails> q = Collections.emptyList();
}
