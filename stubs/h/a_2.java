// Stand-in for the transport library's CCT destination (renamed; no such class in the served libraries).
package h;

public final class a_2 {
    public static final a_2 e = new a_2();
}
