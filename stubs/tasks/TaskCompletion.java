// Stand-in for the tasks library's completion handle (renamed; no such class in the served libraries).
package tasks;

public class TaskCompletion {
}
