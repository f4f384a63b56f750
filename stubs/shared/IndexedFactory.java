// Stand-in for the transport runtime's indexed factory (clock and similar sources; renamed, no such class in the served libraries).
package shared;

public final class IndexedFactory {
    public final int index;

    public IndexedFactory(int index) {
        this.index = index;
    }
}
