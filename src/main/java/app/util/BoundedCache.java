package app.util;

import androidx.collection.LruCache;

/**
 * A bounded cache for arbitrary {@link Object}s.
 */
public final class BoundedCache extends LruCache {
    public BoundedCache(int maxCapacity) {
        // Each entry counts as one toward maxCapacity, which must be positive.
        super(maxCapacity);
    }
}
