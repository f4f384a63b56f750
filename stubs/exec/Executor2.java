// Stand-in for the transport runtime's safe executor wrapper (renamed; no such class in the served libraries).
package exec;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class Executor2 implements Executor {
    private final ExecutorService delegate;

    public Executor2(ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
