/*
 * Implemented by the activity that hosts TimePickerFragment, which casts it to this type.
 */
package com.dordezo.commons;

/**
 * Receives the time chosen in TimePickerFragment, hour in 24 h form.
 */
public interface TimeSelectedListener {
    void onTimeSelected(int hour, int minute);
}
