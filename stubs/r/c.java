// Stand-in for the transport runtime's synchronization guard (renamed; no such class in the served libraries).
package r;

public interface c {
}
