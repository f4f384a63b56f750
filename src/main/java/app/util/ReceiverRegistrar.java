/*
 * Static helper that registers a broadcast receiver with a context and picks the registration call
 * by Android version.
 */
package app.util;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.internal.zabx;

public abstract class ReceiverRegistrar extends ContextCompat {
    /**
     * Registers the receiver, marking it as exported on Android 13 and later.
     */
    public static void registerBroadcastReceiver(Context context, zabx receiver, IntentFilter filter) {
        // Only Android 13 and later have the overload taking an export flag, so older versions use
        // the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
