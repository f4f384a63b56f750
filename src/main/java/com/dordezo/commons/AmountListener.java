/*
 * Callback for a chosen amount, passed as a double.
 */
package com.dordezo.commons;

public interface AmountListener {
    void onAmountSelected(double amount);
}
