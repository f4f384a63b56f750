// Stand-in for the transport runtime's uploader sources (renamed; no such class in the served libraries).
package scheduling;

public final class UploaderSources {
    public Object contextSource;
    public Object registrySource;
    public Object storeSource;
    public Object schedulerSource;
    public Object executorSource;
    public Object guardSource;
    public Object healthSource;
}
