/*
 * Callback through which the days dialog hands back its chosen days.
 */
package com.dordezo.commons;

import java.util.Set;

/**
 * Receives the days chosen in the days dialog, in Calendar numbering (1 = Sunday to 7 = Saturday).
 */
public interface DaySelectionListener {
    void onDaySelected(Set<Integer> selectedDays);
}
