// Stand-in for the transport runtime's event store (renamed; no such class in the served libraries).
package q;

import app.core.SwitchableTask;

public final class i_2 {
    public i_2(SwitchableTask wallClock, SwitchableTask clock, a_2 config, k_2 schema, s0.a_2 nameSource) {
    }
}
