/*
 * Provides the app set ID by chaining the service client's task into a fresh result task. It also
 * holds the process-wide AppSetPrefs instance, which the constructor creates lazily.
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.Preconditions;

import app.api.TaskProvider;
import app.executor.Executor2;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;
import app.tasks.TaskExecutors;
import app.tasks.TaskForwarder;

public final class AppSetIdProvider implements TaskProvider {
    public final AppSetPrefs storage;
    public final AppSetClient client;

    public AppSetIdProvider(Context context) {
        AppSetClient client;
        client = new AppSetClient(context, GoogleApiAvailabilityLight.getInstance());
        this.client = client;
        // Locking on the class lets only one AppSetPrefs be created across concurrent
        // constructors, and it stores the application context rather than the caller's.
        synchronized (AppSetPrefs.class) {
            Preconditions.checkNotNull(context, "Context must not be null");
            if (AppSetPrefs.instance == null) {
                AppSetPrefs.instance = new AppSetPrefs(context.getApplicationContext());
            }
            storage = AppSetPrefs.instance;
        }
    }

    @Override
    public final Task getAppSetId() {
        Task task = this.client.getAppSetId();
        android.support.v4.media.c continuation = new android.support.v4.media.c(this, 1);
        // Assumes the client's task is a TaskCompletionSource, so the forwarder can be added
        // directly to its listener list.
        TaskCompletionSource source = (TaskCompletionSource) task;
        Executor2 executor = TaskExecutors.DEFAULT;
        TaskCompletionSource result = new TaskCompletionSource();
        TaskForwarder forwarder = new TaskForwarder(executor, continuation, result, 1);
        source.listeners.add(forwarder);
        // Flushes listeners if the source has already finished, so a forwarder added after
        // completion still runs.
        source.flushIfComplete();
        return result;
    }
}
