package com.dordezo.rapipass;

import android.content.DialogInterface;

/**
 * One listener class serves several dialogs, and actionCode picks the handler. Codes 0 to 3 go to
 * AlarmActivity and code 4 goes to HomeActivity.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int actionCode;

    public DialogActionListener(int i) { this.actionCode = i;}

    @Override
    public final void onClick(DialogInterface dialogInterface, int value) {
        switch (actionCode) {
            case 0:
                AlarmActivity.ignoreDaysDialogClick(dialogInterface, value);
                break;
            case 1:
                AlarmActivity.dismissConfirmDialog(dialogInterface, value);
                break;
            case 2:
                AlarmActivity.dismissInfoDialog(dialogInterface, value);
                break;
            case 3:
                AlarmActivity.ignoreAmountDialogClick(dialogInterface, value);
                break;
            case 4:
                HomeActivity.dismissDialog(dialogInterface, value);
                break;
            // Any other code only cancels the dialog.
            default: dialogInterface.cancel(); break;
        }
    }
}
