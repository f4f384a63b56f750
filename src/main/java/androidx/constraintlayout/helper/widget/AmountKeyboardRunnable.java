/*
 * Shows the soft keyboard on the view held by an AlarmDialogFactory, using that factory's stored
 * context. Only kind 2 does anything; with any other kind, run returns without acting.
 */
package androidx.constraintlayout.helper.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dordezo.commons.AlarmDialogFactory;

/**
 * The app's "show the keyboard for this field" step of the amount dialog: AlarmDialogFactory posts
 * it with a short delay so the field is attached and focused first. kind 2 is that case.
 */
public final class AmountKeyboardRunnable implements Runnable {
    public final AlarmDialogFactory factory;
    public final int kind;

    public AmountKeyboardRunnable(AlarmDialogFactory factory, int kind) {
        this.factory = factory;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            InputMethodManager imm = (InputMethodManager) ((Context) factory.mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService may return null
            if (imm != null) {
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. The cast needs
                // factory.view to hold a View when this runs.
                imm.showSoftInput((View) factory.view, InputMethodManager.SHOW_FORCED);
            }
        }
    }
}
