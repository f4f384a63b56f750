// Stand-in for the tasks library's continuation forwarder (renamed; no such class in the served libraries).
package app.tasks;

public class TaskForwarder {
    public final Object lock = new Object();
    public Object delegate;

    public void dispatch() {
    }
}
