// Stand-in for the transport runtime's caching provider (renamed; no such class in the served libraries): returns the value it wraps.
package inject;

public final class CachedProvider implements s0.a_2 {
    private final Object value;

    private CachedProvider(Object value) {
        this.value = value;
    }

    public static CachedProvider of(Object value) {
        return new CachedProvider(value);
    }

    @Override
    public Object get() {
        return value;
    }
}
