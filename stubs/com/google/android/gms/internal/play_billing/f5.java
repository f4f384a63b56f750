// Stand-in for the billing library's internal log record builder (not served here): builds an
// empty record.
package com.google.android.gms.internal.play_billing;

public final class f5 {
    public final g5 n = new g5();

    public void e(z4 config) {
    }

    public void d() {
    }

    public Object b() {
        return n;
    }
}
