// Stand-in for the app-set library's result callback binder (renamed; no such class in the served libraries).
package android.support.v4.media.session;

import android.os.Binder;

import tasks.TaskCompletion;

public final class d extends Binder {
    public final TaskCompletion completion;

    public d(TaskCompletion completion) {
        this.completion = completion;
    }
}
