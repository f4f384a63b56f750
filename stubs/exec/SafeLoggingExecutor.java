// Stand-in for the transport runtime's safe executor wrapper (package-private in the served library, so not reachable from here).
package exec;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class SafeLoggingExecutor implements Executor {
    private final ExecutorService delegate;

    public SafeLoggingExecutor(ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        // Unlike the library, doesn't catch and log task exceptions.
        delegate.execute(command);
    }
}
