// Stand-in for the transport runtime's scheduling flag (renamed; no such class in the served libraries).
package scheduling;

public enum SchedulingFlag {
    DEVICE_IDLE
}
