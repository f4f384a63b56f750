// Stand-in for the coroutines library's block that collects a callback flow in a scope (renamed; no such class in the served libraries).
package flowsupport;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ScopedCollectBlock {
    public final FlowCollector<Object> collector;
    public final Flow<Object> flow;

    public ScopedCollectBlock(FlowCollector<Object> collector, Flow<Object> flow, Object continuation) {
        this.collector = collector;
        this.flow = flow;
    }
}
