/*
 * Callback that receives the position of an item to remove.
 */
package com.dordezo.commons;

public interface RemoveListener {
    void onRemove(int position);
}
