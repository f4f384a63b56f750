/*
 * Dialog button handler that reports its stored index to DialogUtils.removeListener, which must
 * already be set, and then dismisses the dialog.
 */
package com.dordezo.commons;

import android.content.DialogInterface;

public final class RemoveClickListener implements DialogInterface.OnClickListener {
    public final int index;


    public RemoveClickListener(int index) {
        this.index = index;

    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogUtils.removeListener.onRemove(index);
        dialogInterface.dismiss();
    }
}
