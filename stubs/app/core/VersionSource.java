// Stand-in for the GMS dynamite module version source (renamed; no such class in the served libraries).
package app.core;

import android.content.Context;

public interface VersionSource {
    int loadModuleVersion(Context context, String moduleName, boolean force);

    int loadLocalVersion(Context context, String moduleName);
}
