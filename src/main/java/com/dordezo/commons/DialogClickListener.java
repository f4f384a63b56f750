/*
 * One click handler for several dialogs: kind chooses the action and target holds the object it
 * acts on. Kinds 0 and 1 read results out of an AlarmDialogFactory. Kind 2 confirms ad removal on
 * HomeActivity, and any other kind closes a HomeCardMenu dialog.
 */
package com.dordezo.commons;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.dordezo.rapipass.AlarmActivity;
import com.dordezo.rapipass.DialogActionListener;
import com.dordezo.rapipass.HomeActivity;
import com.dordezo.rapipass.HomeCardMenu;
import com.cottacush.android.currencyedittext.CurrencyEditText;

import java.util.HashSet;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Its type must match kind, or the cast throws ClassCastException: AlarmDialogFactory for 0
     * and 1, HomeActivity for 2, HomeCardMenu otherwise.
     */
    public final Object target;
    // 0: monto límite, 1: selección de días, 2: HomeActivity, otro: HomeCardMenu
    public final int kind;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }



    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0 -> {
                AlarmDialogFactory alarmDialogFactory = ((AlarmDialogFactory) this.target);
                DialogActionListener actionListener = (DialogActionListener) alarmDialogFactory.dialogActionListener;
                // The amount is delivered only when the factory's dialogActionListener is set.
                if (actionListener != null) {
                    AlarmActivity.ignoreAmountDialogClick(dialogInterface, i);
                    final double amount = ((CurrencyEditText) alarmDialogFactory.view).getNumericValue();
                    ((AlarmActivity) alarmDialogFactory.mContext).onAmountSelected(amount);
                }
            }
            case 1 -> {
                AlarmDialogFactory alarmDialogFactory = ((AlarmDialogFactory) this.target);
                HashSet<Integer> selectedDays = (HashSet<Integer>) alarmDialogFactory.view;
                DaySelectionListener listener = (AlarmActivity) alarmDialogFactory.host;
                // The day set reaches AlarmActivity even with no action listener; that listener
                // only controls the ignoreDaysDialogClick call.
                if (listener != null) {
                    listener.onDaySelected(selectedDays);
                }
                DialogActionListener dialogActionListener = (DialogActionListener) alarmDialogFactory.dialogActionListener;
                if (dialogActionListener != null) {
                    AlarmActivity.ignoreDaysDialogClick(dialogInterface, i);
                }
            }
            case 2 -> {
                HomeActivity.onRemoveAdsConfirmed((HomeActivity) this.target, dialogInterface, i);
            }

            // Arrow cases do not fall through. The soft keyboard is forced hidden before
            // cancelling, so it does not stay open once the dialog closes.
            default ->
            {
                ((HomeCardMenu) this.target).activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialogInterface.cancel();
            }

        }
    }
}
