/*
 * Handles a click by writing 1 under the key tutorial_accept_widget into the SharedPreferences
 * held in its holder's payload.
 */
package com.dordezo.rapipass;

import android.content.SharedPreferences;
import android.view.View;

public final class TutorialAcceptClickListener implements View.OnClickListener {
    public final android.support.v4.media.c holder;

    public TutorialAcceptClickListener(android.support.v4.media.c holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        // Throws ClassCastException on click if holder.payload is not a SharedPreferences.
        final SharedPreferences.Editor edit = ((SharedPreferences) holder.payload).edit();
        edit.putInt("tutorial_accept_widget", 1);
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded.
        edit.commit();
    }
}
