package app.core;

import android.os.Process;

public final class BackgroundWorker extends Thread {

    public BackgroundWorker(ThreadGroup threadGroup, String name) {
        super(threadGroup, name);
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // 19 is the lowest Android thread priority, so this idle thread yields to almost every
        // other thread.
        Process.setThreadPriority(19);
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
