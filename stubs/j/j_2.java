// Stand-in for the transport runtime's transport context (renamed; no such class in the served libraries).
package j;

public final class j_2 {
}
