package com.dordezo.rapipass;

import android.view.View;

/**
 * Click listener for CardFragment views.
 * Routes to the appropriate method based on the view index.
 */
public final class CardFragmentClickListener implements View.OnClickListener {

    public final int index;
    public final CardFragment fragment;

    public CardFragmentClickListener(CardFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Only index 0 runs the search. Every other index, including 1 and any stray value, goes
        // to the generic button handler.
        switch (index) {
            case 0:
                CardFragment.handleSearchClick(fragment, view);
                break;
            default:
                CardFragment.handleButtonClick(fragment, view);
                break;
        }
    }
}
