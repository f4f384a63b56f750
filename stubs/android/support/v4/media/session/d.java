// Stand-in for the app-set library's result callback binder (renamed; no such class in the served libraries).
package android.support.v4.media.session;

import android.os.Binder;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class d extends Binder {
    public final TaskCompletionSource completion;

    public d(TaskCompletionSource completion) {
        this.completion = completion;
    }
}
