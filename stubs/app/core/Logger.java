// Stand-in for the GMS internal logger (renamed; no such class in the served libraries).
package app.core;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
