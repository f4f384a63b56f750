// Stand-in for the app-set library's service proxy (renamed; no such class in the served libraries): the binder it calls through.
package app.appset;

import android.os.IBinder;

public class AppSetServiceProxy {
    public IBinder remote;
}
