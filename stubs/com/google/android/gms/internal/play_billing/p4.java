// Stand-in for the billing library's internal log entry type (not served here).
package com.google.android.gms.internal.play_billing;

public final class p4 {
}
