// Stand-in for the coroutines library's suspend transform step (renamed; no such class in the served libraries).
package f1;

public interface p_2 {
}
