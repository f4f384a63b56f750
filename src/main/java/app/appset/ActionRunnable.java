/*
 * Picks one of six bodies by the integer kind, and each body casts the shared target to the type
 * it needs. The bodies clear an expired stored app set ID, make two calls on the target's own
 * members, reschedule a chronometer tick, run a wrapped Runnable under a guard, and forward a task
 * under a lock. Kind and target are fixed at construction, so if they do not match, the error only
 * shows up as a ClassCastException when run() executes.
 */
package app.appset;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import app.core.Logger;
import app.tasks.TaskForwarder;

import androidx.privacysandbox.ads.adservices.measurement.a_2;

import com.android.billingclient.api.c;
import com.android.billingclient.api.c0_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.p_2;
import com.dordezo.commons.TextChronometer;
import com.google.android.gms.common.util.DefaultClock;

// Runs one of several actions on the target, chosen by kind.
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) { this.kind = kind; this.target = target; }
    /**
     * Always selects kind 2; the second argument is ignored and serves only to tell this overload
     * apart.
     */
    public ActionRunnable(c target, androidx.privacysandbox.ads.adservices.measurement.a_2 unused) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Context context = ((AppSetPrefs) target).context;
                SharedPreferences prefs = AppSetPrefs.getPrefs(context);
                // A stored value of -1 means there is no timestamp, so nothing expires and the ID
                // is left in place.
                long lastAccessTimeMillis = prefs.getLong("app_set_id_last_used_time", -1L);
                // The stored ID expires 390 days after it was last used.
                long expiresAtMillis = lastAccessTimeMillis != -1 ? 33696000000L + lastAccessTimeMillis : -1L;
                // Example: last used at 1,000,000 ms gives an expiry of 33,697,000,000 ms, and
                // only a current time strictly after that clears the entries.
                if (expiresAtMillis != -1 && DefaultClock.getInstance().currentTimeMillis() > expiresAtMillis) {
                    if (!AppSetPrefs.getPrefs(context).edit().remove("app_set_id").commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        Log.e("AppSet", packageName.length() != 0 ? "Failed to clear app set ID generated for App ".concat(packageName) : new String("Failed to clear app set ID generated for App "));
                    }
                    // The timestamp is removed even if removing the ID failed; each failure is
                    // only logged and never retried.
                    if (!context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE).edit().remove("app_set_id_last_used_time").commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        Log.e("AppSet", packageName.length() != 0 ? "Failed to clear app set ID last used time for App ".concat(packageName) : new String("Failed to clear app set ID last used time for App "));
                        return;
                    }
                    return;
                }
                return;
            case 1: {
                p_2 ce = (p_2) target;
                c cc = ce.n;
                cc.n(0);
                f_2 f = c0_2.l;
                cc.u(24, 6, f);
                ce.a(f);
                return;
            }
            case 2: {
                c cc = (c) target;
                f_2 f = c0_2.l;
                cc.u(24, 3, f);
                a_2.i(f);
                return;
            }
            case 3:
                TextChronometer tc = (TextChronometer) target;
                tc.updateText();
                long now = SystemClock.uptimeMillis();
                // Aligns the next tick to the next whole second of uptime: now = 12345 gives 1000
                // - 345 + 12345 = 13000, and at exactly 13000 the next tick is 14000, so it is
                // never scheduled for the same instant.
                long nextTickAt = 1000 - (now % 1000) + now;
                tc.handler.postAtTime(tc.tickRunnable, nextTickAt);
                return;
            case 4:
                try {
                    ((Runnable) target).run();
                } catch (Exception e) {
                    Logger.error("Executor", "Background execution failure.", e);
                }
                return;
            default:
                // Every kind not matched above lands here, and holding the forwarder's lock
                // serializes dispatch with any other code that synchronizes on it.
                synchronized (((TaskForwarder) target).lock) {
                    ((TaskForwarder) ((TaskForwarder) target).delegate).dispatch();
                }
                return;
        }
    }
}
