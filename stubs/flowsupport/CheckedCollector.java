// Stand-in for the coroutines library's context-checking flow collector (renamed; no such class in the served libraries).
package flowsupport;

import flows.ValueCollector;
import kotlin.coroutines.CoroutineContext;

public final class CheckedCollector implements ValueCollector {
    public final ValueCollector collector;
    public final CoroutineContext context;

    public CheckedCollector(ValueCollector collector, CoroutineContext context) {
        this.collector = collector;
        this.context = context;
    }

    public void releaseIntercepted() {
    }
}
