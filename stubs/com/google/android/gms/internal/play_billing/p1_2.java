// Stand-in for the billing library's internal logger (not served here).
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class p1_2 {
    public static void f(String tag, String message) {
        Log.w(tag, message);
    }

    public static void g(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
