// Stand-in for the billing library's internal log record (not served here): holds nothing.
package com.google.android.gms.internal.play_billing;

public final class g5 {
    public static f5 t() {
        return new f5();
    }

    public static void n(g5 record, p4 entry) {
    }

    public static void o(g5 record, r4 entry) {
    }

    public static void p(g5 record, v4 entry) {
    }

    public static void r(g5 record, j5 entry) {
    }

    public static void s(g5 record, k5 entry) {
    }
}
