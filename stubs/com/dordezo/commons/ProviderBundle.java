// Stand-in for the transport runtime's scheduler bundle (renamed; no such class in the served libraries).
package com.dordezo.commons;

public final class ProviderBundle {
    public ProviderBundle(Object executorSource, Object registrySource, Object scheduler, Object storeSource,
            Object guardSource) {
    }
}
