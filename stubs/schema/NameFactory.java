// Stand-in for the transport runtime's store name/schema factory (renamed; no such class in the served libraries).
package schema;

public final class NameFactory implements s0.a_2 {
    public final Object contextSource;
    public final int kind;

    public NameFactory(Object contextSource, int kind) {
        this.contextSource = contextSource;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return null;
    }
}
