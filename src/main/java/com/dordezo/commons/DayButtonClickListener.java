/*
 * Toggles one day in the set that an AlarmDialogFactory keeps in its view field while the days
 * dialog is open, then repaints the tapped button to match.
 */
package com.dordezo.commons;

import android.view.View;
import android.widget.Button;

import com.dordezo.rapipass.Color;

import java.util.Set;

/**
 * Click on one day button of the days dialog: adds the day to the factory's set, or removes it if
 * it was there, and marks the button the way AlarmDialogFactory marks the days already chosen.
 */
public final class DayButtonClickListener implements View.OnClickListener {
    public final AlarmDialogFactory factory;
    // Calendar numbering: 1 = domingo ... 7 = sábado
    public final int day;

    public DayButtonClickListener(AlarmDialogFactory factory, int day) {
        this.factory = factory;
        this.day = day;
    }

    @Override
    public void onClick(View view) {
        @SuppressWarnings("unchecked")
        Set<Integer> selectedDays = (Set<Integer>) factory.view;
        // remove reports whether the day was there. If day 2 is present, it is removed and the
        // button turns unselected with black text; if absent, it is added and painted white.
        boolean selected = !selectedDays.remove(day);
        if (selected) {
            selectedDays.add(day);
        }
        view.setSelected(selected);
        // AlarmDialogFactory paints the chosen days' text white, so it is painted back here.
        ((Button) view).setTextColor(view.getContext().getColor(selected ? Color.whitecolor : Color.colorBlack));
    }
}
