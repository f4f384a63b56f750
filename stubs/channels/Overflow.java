// Stand-in for the coroutines library's buffer-overflow policy (renamed; no such class in the served libraries).
package channels;

public enum Overflow {
    SUSPEND
}
