// Stand-in for the tasks library's task implementation (renamed; no such class in the served libraries): a finished task.
package tasks;

public class TaskHandleImpl implements TaskHandle {
    public boolean cancelled;
    private final Exception exception;

    public TaskHandleImpl(Exception exception) {
        this.exception = exception;
    }

    @Override
    public boolean succeeded() {
        return exception == null && !cancelled;
    }

    @Override
    public Exception error() {
        return exception;
    }
}
