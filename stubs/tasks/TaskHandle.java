// Stand-in for the tasks library's task (renamed; no such class in the served libraries).
package tasks;

public interface TaskHandle {
    boolean succeeded();

    Exception error();
}
