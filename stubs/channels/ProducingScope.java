// Stand-in for the coroutines library's producer scope of a callback flow (renamed; no such class in the served libraries).
package channels;

public interface ProducingScope {
}
