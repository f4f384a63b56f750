// Stand-in for the renamed JSON library's exception (y1.b_2): thrown when a value is missing or has
// another type than the one asked for, or when a text isn't a JSON object.
package y1;

public final class b_2 extends Exception {

    public b_2(String message) {
        super(message);
    }
}
