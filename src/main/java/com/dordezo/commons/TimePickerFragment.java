/*
 * Builds a TimePickerDialog that starts at the device's current hour and minute and follows its
 * 12/24-hour setting. The fragment itself is the listener, and it forwards the picked time to the
 * hosting activity.
 */
package com.dordezo.commons;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Time picker opened from the alarm screen. It starts at the current time and reports the chosen
 * time to its activity, which must be a TimeSelectedListener.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.getInstance uses the default time zone and locale, so the start time is local
        // wall-clock time.
        Calendar now = Calendar.getInstance();
        return new TimePickerDialog(requireActivity(), this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(requireActivity()));
    }

    /**
     * The cast throws ClassCastException if the activity does not implement TimeSelectedListener.
     * hourOfDay arrives in the range 0 to 23.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((TimeSelectedListener) requireActivity()).onTimeSelected(hourOfDay, minute);
    }
}
