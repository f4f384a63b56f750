/*
 * When run, asks the input method service to show the soft keyboard on field. It is meant to run
 * after field has focus, and it does nothing when the service is unavailable.
 */
package androidx.browser.trusted;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The app's "show the keyboard for this field" runnable, posted once the field has focus.
 * Kind 4 is the only kind the app uses.
 */
public final class ShowKeyboardRunnable implements Runnable {
    public final int kind;
    public final Context context;
    public final EditText field;

    public ShowKeyboardRunnable(int kind, Context context, EditText field) {
        this.kind = kind;
        this.context = context;
        this.field = field;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not started by the user, so the input method may
            // decline it.
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
