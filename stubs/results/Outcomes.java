// Stand-in for the tasks library's finished-task factory (renamed; no such class in the served libraries).
package results;

import tasks.TaskHandleImpl;

public final class Outcomes {
    private Outcomes() {
    }

    public static Object failure(Exception exception) {
        return new TaskHandleImpl(exception);
    }
}
