// Stand-in for the GMS dynamite module loader (renamed; no such class in the served libraries): no module is installed.
package app.core;

import android.content.Context;

public final class ModuleLoader {
    private ModuleLoader() {
    }

    public static int queryModuleVersion(Context context, String moduleName, boolean force) {
        return 0;
    }

    public static int queryLocalVersion(Context context, String moduleName) {
        return 0;
    }
}
