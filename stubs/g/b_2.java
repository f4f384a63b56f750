// Stand-in for the transport library's payload encoding (renamed; no such class in the served libraries).
package g;

public final class b_2 {
    public final String name;

    public b_2(String name) {
        this.name = name;
    }
}
