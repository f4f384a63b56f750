// Stand-in for the transport runtime's event store interface (renamed; no such class in the served libraries).
package q;

public interface d {
}
