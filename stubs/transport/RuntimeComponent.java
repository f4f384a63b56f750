// Stand-in for the transport runtime's component builder (renamed; no such class in the served libraries): holds its sources.
package transport;

public final class RuntimeComponent {
    public Object executorSource;
    public Object contextSource;
    public Object registrySource;
    public Object nameSource;
    public Object storeSource;
    public Object runtimeSource;
}
