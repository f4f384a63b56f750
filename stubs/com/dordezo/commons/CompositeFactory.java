// Stand-in for the transport runtime's three-source factory (scheduler, runtime; renamed, no such class in the served libraries).
package com.dordezo.commons;

public final class CompositeFactory {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public CompositeFactory(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }
}
