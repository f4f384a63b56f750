// Stand-in for the transport runtime's default executor module (renamed; no such class in the served libraries).
package transport;

public final class DefaultModule {
    public static final DefaultModule instance = new DefaultModule();
}
