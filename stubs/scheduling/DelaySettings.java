// Stand-in for the transport runtime's per-priority scheduler delays (renamed; no such class in the served libraries).
package scheduling;

import java.util.Set;

public final class DelaySettings {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set flags;

    public DelaySettings(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
