/*
 * Turns a view click into a call to one of AlarmActivity's static button handlers, chosen by the
 * index given at construction. The held activity and the clicked view are passed along.
 */
package com.dordezo.rapipass;

import android.view.View;

/**
 * Click listener for alarm activity buttons.
 * Routes to the appropriate method based on the button index.
 */
public final class AlarmButtonClickListener implements View.OnClickListener {

    public final int index;
    public final AlarmActivity activity;

    public AlarmButtonClickListener(AlarmActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                AlarmActivity.onSetAlarmClicked(activity, view);
                break;
            case 1:
                AlarmActivity.onCancelAlarmClicked(activity, view);
                break;
            case 2:
                AlarmActivity.onDaysClicked(activity, view);
                break;
            case 3:
                AlarmActivity.onTimePickClicked(activity, view);
                break;
            // Any index other than 0 to 3, negatives included, lands on the amount handler, so a
            // new button needs its own case above this one.
            default:
                AlarmActivity.onAmountClicked(activity, view);
                break;
        }
    }
}
