/*
 * Turns a dialog button press into a call to one of AlarmActivity's static dialog handlers, chosen
 * by the index given at construction. The activity, the dialog and the pressed button are passed
 * through.
 */
package com.dordezo.rapipass;

import android.content.DialogInterface;

/**
 * Click listener for alarm activity dialogs.
 * Routes to the appropriate method based on the dialog button index.
 */
public final class AlarmDialogClickListener implements DialogInterface.OnClickListener {

    public final int index;
    public final AlarmActivity activity;

    public AlarmDialogClickListener(AlarmActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (index) {
            case 0:
                AlarmActivity.onConfirmDeleteClicked(activity, dialog, which);
                break;
            case 1:
                AlarmActivity.openExactAlarmSettings(activity, dialog, which);
                break;
            case 2:
                AlarmActivity.showExactAlarmWarning(activity, dialog, which);
                break;
            case 3:
                AlarmActivity.launchNotificationPermissionRequest(activity, dialog, which);
                break;
            // Any index outside 0 to 3 ends here, including negatives.
            default:
                AlarmActivity.showNotificationDisabledToast(activity, dialog, which);
                break;
        }
    }
}
