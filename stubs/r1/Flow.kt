// Stand-ins for the coroutines library's flow types (renamed; no such classes in the served libraries).
package r1

interface c {
    suspend fun collect(collector: d)
}

interface d

/** Collector that forwards through [ref]; [transform] is the step applied on the way. */
class g_2(
    @JvmField val ref: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    @JvmField val downstream: d,
    @JvmField val transform: f1.p_2
) : d
