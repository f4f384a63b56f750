// Stand-in for the transport runtime's provider factory interface (renamed; no such class in the served libraries).
package inject;

public interface ProviderFactory {
    Object get();
}
