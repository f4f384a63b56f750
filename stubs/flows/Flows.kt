// Stand-ins for the coroutines library's state flow types (renamed; no such classes in the served libraries).
package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

interface ValueState {
    val value: Any?
}

/** Holds one value; collecting it completes at once. */
class ValueStateImpl(override val value: Any?) : Flow<Any?>, ValueState {
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
