/*
 * Top-level helpers: one releases a resource according to its runtime type, a set of one-liners
 * concatenate strings or append to a StringBuilder, a few compute small arithmetic expressions,
 * one reads a binder service from a parcel and one passes a sum to a callback. The functions share
 * no state and can be called in any order.
 */
@file:JvmName("g_2")

package android.support.v4.media

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.os.Parcel

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import binder.RemoteService
import binder.RemoteServiceStub

import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

/** Closes or releases the resource; executors are shut down and awaited. */
fun A(closeable: AutoCloseable?) {
    // Branches are tested in order and the first match returns, so a resource is released through
    // exactly one path.
    if (closeable is AutoCloseable) {
        closeable.close()
        return
    }
    if (closeable is ExecutorService) {
        // The shared common pool is never shut down; the function returns without touching it.
        if (closeable !== ForkJoinPool.commonPool()) {
            var terminated = closeable.isTerminated
            if (!terminated) {
                closeable.shutdown()
                var interrupted = false
                // Waits in one-day chunks until termination; the first interrupt escalates to
                // shutdownNow, later ones just keep waiting.
                while (!terminated) {
                    try {
                        terminated = closeable.awaitTermination(1L, TimeUnit.DAYS)
                    } catch (e: InterruptedException) {
                        if (!interrupted) {
                            closeable.shutdownNow()
                            interrupted = true
                        }
                    }
                }
                // The interrupt absorbed by the loop is set again on the current thread so callers
                // can still observe it.
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }
        return
    }
    if (closeable is TypedArray) {
        closeable.recycle()
        return
    }
    if (closeable is MediaMetadataRetriever) {
        closeable.release()
        return
    }
    // A null argument fails every earlier check and is not a MediaDrm, so it ends in
    // IllegalArgumentException like any unknown type.
    if (closeable !is MediaDrm) {
        throw IllegalArgumentException()
    }
    closeable.release()
}

/**
 * Null arguments are appended as the text null, as StringBuilder.append does.
 */
fun B(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
}

/**
 * Kotlin string concatenation turns null into "null", e.g. C("a", null) gives "anull".
 */
fun C(first: String?, second: String?): String = first + second

fun D(first: String?, second: String?, third: String?): String = first + second + third

/**
 * e.g. a(0.0, 2.0, 1.0) gives sin(0) * 2 + 1 = 1.0.
 */
fun a(angle: Double, scale: Double, offset: Double): Double = Math.sin(angle) * scale + offset

/**
 * Shifts by origin, scales, then offsets: b(5f, 2f, 3f, 1f) = (5 - 2) * 3 + 1 = 10.
 */
fun b(value: Float, origin: Float, scale: Float, offset: Float): Float = (value - origin) * scale + offset

/**
 * Plain Int addition, which wraps on overflow instead of throwing.
 */
fun c(first: Int, second: Int, third: Int, fourth: Int): Int = first + second + third + fourth

/**
 * e.g. d(3, 4, "p", "-") gives "p3-4".
 */
fun d(first: Int, second: Int, prefix: String, infix: String?): String =
    StringBuilder(prefix).append(first).append(infix).append(second).toString()

fun e(value: Int, prefix: String): String = StringBuilder(prefix).append(value).toString()

fun f(value: Int, prefix: String, suffix: String?): String =
    StringBuilder(prefix).append(value).append(suffix).toString()

/**
 * Appends to the caller's builder, so the builder keeps the view text after the call.
 */
fun g(view: RecyclerView, builder: StringBuilder): String {
    builder.append(view)
    return builder.toString()
}

fun h(type: Class<*>?, prefix: String): String = StringBuilder(prefix).append(type).toString()

fun i(prefix: String, fragment: Fragment?, suffix: String?): String =
    StringBuilder(prefix).append(fragment).append(suffix).toString()

fun j(prefix: String, suffix: String?): String = StringBuilder(prefix).append(suffix).toString()

fun k(prefix: String, middle: String?, suffix: String?): String =
    StringBuilder(prefix).append(middle).append(suffix).toString()

/**
 * The returned string is the builder's whole contents after ch is appended.
 */
fun l(builder: StringBuilder, ch: Char, expression: String?): String {
    builder.append(ch)
    return builder.toString()
}

fun m(builder: StringBuilder, value: Int, suffix: String?): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

fun n(builder: StringBuilder, text: String?, value: Int): String {
    builder.append(text)
    builder.append(value)
    return builder.toString()
}

fun o(builder: StringBuilder, first: String?, second: String?): String {
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

fun p(builder: StringBuilder, first: String?, second: String?, third: String?): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    return builder.toString()
}

fun q(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
    return builder.toString()
}

/**
 * Returns the builder itself rather than a string, so callers can keep appending.
 */
fun r(value: Int, prefix: String, suffix: String?): StringBuilder =
    StringBuilder(prefix).append(value).append(suffix)

/**
 * The returned builder holds tail alone, e.g. tail "x" gives "x".
 */
fun s(
    sequence: CharSequence,
    sequenceName: String?,
    function: Function1<*, *>,
    functionName: String?,
    tail: CharSequence?
): StringBuilder = StringBuilder().append(tail)

fun t(
    sequence: CharSequence,
    sequenceName: String?,
    function: Function2<*, *, *>,
    functionName: String?,
    tail: CharSequence?
): StringBuilder = StringBuilder().append(tail)

fun u(
    sequence: CharSequence,
    sequenceName: String?,
    other: CharSequence,
    otherName: String?,
    tail: CharSequence?
): StringBuilder = StringBuilder().append(tail)

fun v(text: String?): StringBuilder = StringBuilder().append(text)

fun w(first: String?, second: String?): StringBuilder = StringBuilder().append(first).append(second)

fun x(prefix: String, middle: String?, suffix: String?): StringBuilder =
    StringBuilder(prefix).append(middle).append(suffix)

/** Reads a binder interface from the parcel and recycles the parcel. */
fun y(parcel: Parcel): RemoteService? {
    // The parcel is recycled after reading, so the caller must not use it again.
    val service = RemoteServiceStub.fromBinder(parcel.readStrongBinder())
    parcel.recycle()
    return service
}

/**
 * e.g. z(2, 3, f) calls f(5); the action's result is discarded.
 */
fun z(first: Int, second: Int, action: (Int) -> Any?) {
    action.invoke(first + second)
}
