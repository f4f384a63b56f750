// Stand-in for the transport runtime's database schema helper (renamed; no such class in the served libraries).
package q;

public class k_2 {
}
