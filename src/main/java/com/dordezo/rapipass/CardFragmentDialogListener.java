/*
 * Routes a CardFragment dialog button press to one of two static CardFragment handlers, picked by
 * the index fixed at construction.
 */
package com.dordezo.rapipass;

import android.content.DialogInterface;

/**
 * Click listener for CardFragment dialogs.
 * Routes to the appropriate method based on the button index.
 */
public final class CardFragmentDialogListener implements DialogInterface.OnClickListener {

    public final int index;
    public final CardFragment fragment;

    public CardFragmentDialogListener(CardFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (index) {
            case 0:
                CardFragment.handleCancelAddDialog(fragment, dialog, which);
                break;
            // Every index except 0 is treated as declining the add.
            default:
                CardFragment.handleDeclineAdd(fragment, dialog, which);
                break;
        }
    }
}
