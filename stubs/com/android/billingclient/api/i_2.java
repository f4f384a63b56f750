// Stand-in for the billing library's product query parameters (not served here).
package com.android.billingclient.api;

import java.util.List;

public final class i_2 {
    public List<j_2> a;
}
