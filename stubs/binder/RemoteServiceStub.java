// Stand-in for a library's remote service stub (renamed; no such class in the served libraries): only local services.
package binder;

import android.os.IBinder;

public final class RemoteServiceStub {
    private RemoteServiceStub() {
    }

    public static RemoteService fromBinder(IBinder binder) {
        return binder instanceof RemoteService ? (RemoteService) binder : null;
    }
}
