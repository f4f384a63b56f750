// Stand-in for the coroutines library's undispatched start (renamed; no such class in the served libraries): the block finishes at once.
package shared;

import kotlin.Unit;

public final class UndispatchedStart {
    private UndispatchedStart() {
    }

    public static Object startOrReturn(Object scope, Object receiver, Object block) {
        return Unit.INSTANCE;
    }
}
