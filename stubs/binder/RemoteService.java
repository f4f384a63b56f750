// Stand-in for a library's remote service interface (renamed; no such class in the served libraries).
package binder;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
