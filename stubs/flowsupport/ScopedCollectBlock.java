// Stand-in for the coroutines library's block that collects a callback flow in a scope (renamed; no such class in the served libraries).
package flowsupport;

import flows.ValueCollector;
import flows.ValueFlow;

public final class ScopedCollectBlock {
    public final ValueCollector collector;
    public final ValueFlow flow;

    public ScopedCollectBlock(ValueCollector collector, ValueFlow flow, Object continuation) {
        this.collector = collector;
        this.flow = flow;
    }
}
