// Stand-in for the transport runtime's factory interface (renamed; no such class in the served libraries).
package l;

public interface b_2 {
    Object get();
}
