// Stand-in for the transport runtime's scheduler configuration (renamed; no such class in the served libraries).
package scheduling;

import java.util.HashMap;

import app.core.SwitchableTask;

public final class SchedulerSettings {
    public final SwitchableTask clock;
    public final HashMap values;

    public SchedulerSettings(SwitchableTask clock, HashMap values) {
        this.clock = clock;
        this.values = values;
    }
}
