// Stand-in for the transport runtime's provider interface (renamed; no such class in the served libraries).
package s0;

public interface a_2 {
    Object get();
}
