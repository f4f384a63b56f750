// Stand-in for the coroutines library's scope coroutine (renamed; no such class in the served libraries).
package scopes;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class ScopedCoroutine {
    public final Continuation<Unit> continuation;
    public final CoroutineContext context;

    public ScopedCoroutine(Continuation<Unit> continuation, CoroutineContext context) {
        this.continuation = continuation;
        this.context = context;
    }
}
