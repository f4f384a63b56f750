/*
 * Called by TarjetasAdapter with the row's current adapter position.
 */
package com.dordezo.commons;

/**
 * Told when the switch of the card at position is turned on or off.
 */
public interface SwitchToggleListener {
    void onSwitchToggled(int position, boolean isChecked);
}
