/*
 * Button handler that dismisses its dialog, whichever button was pressed, and does nothing else.
 */
package com.dordezo.commons;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {


    public DismissClickListener() {

    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
