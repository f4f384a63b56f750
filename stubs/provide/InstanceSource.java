// Stand-in for the dependency-injection provider interface (renamed; no such class in the served libraries).
package provide;

public interface InstanceSource {
    Object get();
}
