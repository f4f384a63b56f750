/*
 * Lets one listener class serve several dialogs. The code passed to the constructor picks which
 * static AlarmActivity or HomeActivity handler receives the click, with codes 0 to 4 each mapped
 * to one handler.
 */
package com.dordezo.rapipass;

import android.content.DialogInterface;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int actionCode;

    public DialogActionListener(int actionCode) { this.actionCode = actionCode;}

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (actionCode) {
            case 0:
                AlarmActivity.ignoreDaysDialogClick(dialogInterface, which);
                break;
            case 1:
                AlarmActivity.dismissConfirmDialog(dialogInterface, which);
                break;
            case 2:
                AlarmActivity.dismissInfoDialog(dialogInterface, which);
                break;
            case 3:
                AlarmActivity.ignoreAmountDialogClick(dialogInterface, which);
                break;
            case 4:
                HomeActivity.dismissDialog(dialogInterface, which);
                break;
            // Any code outside 0 to 4 only cancels the dialog.
            default: dialogInterface.cancel(); break;
        }
    }
}
