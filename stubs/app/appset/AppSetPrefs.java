// Stand-in for the app-set library's id storage (renamed; no such class in the served libraries).
package app.appset;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppSetPrefs {
    public Context context;

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("app_set_id_storage", 0);
    }
}
