/*
 * Carries one query's callback and the executor that runs it. Every request starts with the same
 * process-wide cached pool, whose threads are created on demand and reused.
 */
package com.dordezo.commons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One balance query: where its answer goes (responseCallback) and the executor that runs its
 * ApiCallTask.
 */
public class ApiRequest {
    /** Shared by every request; daemon threads, so a pending query never keeps the process alive. */
    private static final ExecutorService QUERIES = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ApiCallTask");
        thread.setDaemon(true);
        return thread;
    });

    public ResponseCallback responseCallback;
    /**
     * Public and assignable, so a caller may run a request elsewhere. ApiCallTask never reads it;
     * the caller submits the task to it.
     */
    public ExecutorService executor = QUERIES;

    /** Transport parts of the datatransport role (i_2.kt): kept, never used by a query. */
    private j.j_2 transportContext;
    private g.b_2 encoding;
    private app.core.SwitchableTask transformer;
    private j.r_2 runtime;

    public ApiRequest() {
    }

    public ApiRequest(j.j_2 transportContext, g.b_2 encoding, app.core.SwitchableTask transformer, j.r_2 runtime) {
        this.transportContext = transportContext;
        this.encoding = encoding;
        this.transformer = transformer;
        this.runtime = runtime;
    }

    /** As the provider of the datatransport role (AlarmDialogFactory, i_2.kt): this request. */
    public Object get() {
        // Returns the request itself, not a new one.
        return this;
    }
}
