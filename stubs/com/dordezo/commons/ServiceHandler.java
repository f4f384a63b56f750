// Stand-in for the marker interface shared by the multi-purpose components (renamed; no such class in the served libraries).
package com.dordezo.commons;

public interface ServiceHandler {
}
