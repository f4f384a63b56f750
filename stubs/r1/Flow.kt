// Stand-in for the coroutines library's transforming flow collector (renamed; no such class in the served libraries).
package r1

import kotlinx.coroutines.flow.FlowCollector

/** Collector that forwards through [ref]; [transform] is the step applied on the way. */
class g_2(
    @JvmField val ref: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    @JvmField val downstream: FlowCollector<Any?>,
    @JvmField val transform: f1.p_2
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        ref.element = value
        downstream.emit(value)
    }
}
