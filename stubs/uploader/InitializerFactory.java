// Stand-in for the transport runtime's work initializer factory (renamed; no such class in the served libraries).
package uploader;

public final class InitializerFactory {
    public InitializerFactory(Object executorSource, Object storeSource, Object scheduler, Object guardSource) {
    }
}
