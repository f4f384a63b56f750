// Stand-in for the transport library's event priority (renamed; no such class in the served libraries).
package events;

public enum EventPriority {
    DEFAULT,
    HIGHEST,
    VERY_LOW
}
