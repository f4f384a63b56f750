package app.throwables

import java.lang.reflect.Method

/** Reflective lookup of Throwable.addSuppressed; null when the runtime does not provide it. */
object ThrowableSuppressionAccess {

    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        // Matches only the overload taking exactly one Throwable, so the field stays null when no
        // such method exists.
        addSuppressedMethod = methods.firstOrNull { method ->
            method.name == "addSuppressed" &&
                method.parameterTypes.singleOrNull() == Throwable::class.java
        }
        methods.firstOrNull { method ->
            method.name == "getSuppressed"
        }
    }
}
