// Stand-in for the transport runtime's event store configuration (renamed; no such class in the served libraries).
package q;

public final class a_2 {
    public static final a_2 f = new a_2();
}
