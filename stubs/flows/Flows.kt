// Stand-ins for the coroutines library's flow types (renamed; no such classes in the served libraries).
package flows

interface ValueCollector

interface ValueFlow {
    suspend fun collect(collector: ValueCollector)
}

interface ValueState {
    val value: Any?
}

/** Holds one value; collecting it completes at once. */
class ValueStateImpl(override val value: Any?) : ValueFlow, ValueState {
    override suspend fun collect(collector: ValueCollector) {
    }
}
