// Stand-in for the billing library's internal immutable list (not served here).
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class e0_2 {
    /** An unmodifiable copy of the list. */
    public static <T> List<T> l(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
