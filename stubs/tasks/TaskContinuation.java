// Stand-in for the tasks library's continuation interface (renamed; no such class in the served libraries).
package tasks;

public interface TaskContinuation {
    Object then(TaskHandle task);
}
