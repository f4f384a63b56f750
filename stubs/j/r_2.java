// Stand-in for the transport runtime (renamed; no such class in the served libraries): its factories support no encoding.
package j;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public final class r_2 {
    private static r_2 instance;

    public static void b(Context context) {
        synchronized (r_2.class) {
            if (instance == null) {
                instance = new r_2();
            }
        }
    }

    public static r_2 a() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }

    public Factory c(h.a_2 destination) {
        return new Factory(this);
    }

    /** Transport factory for one destination. */
    public static final class Factory {
        public final Set<g.b_2> supportedEncodings = Collections.emptySet();
        public final j_2 transportContext = new j_2();
        public final r_2 runtime;

        Factory(r_2 runtime) {
            this.runtime = runtime;
        }
    }
}
