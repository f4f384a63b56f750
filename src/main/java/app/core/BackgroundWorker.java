package app.core;

import android.os.Process;

public final class BackgroundWorker extends Thread {

    public BackgroundWorker(ThreadGroup threadGroup, String name) {
        super(threadGroup, name);
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // The lowest priority, so this idle thread yields to almost every other thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        // Idles until interrupted, then the thread ends.
        synchronized (this) {
            try {
                while (true) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
