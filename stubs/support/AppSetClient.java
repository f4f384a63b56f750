// Stand-in for the app-set library's client as the task continuation sees it (renamed; no such class in the served libraries).
package support;

import com.google.android.gms.tasks.Task;

public class AppSetClient {
    public Requester fallback;

    /** The second way to request the app set id. */
    public interface Requester {
        Task<Object> requestId();
    }
}
