package com.dordezo.rapipass;

/**
 * Runnable for CardFragment actions.
 * Routes to the appropriate method based on the index.
 */
public final class CardFragmentRunnable implements Runnable {

    public final int index;
    public final CardFragment fragment;

    public CardFragmentRunnable(CardFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Index 0 focuses the input. Any other index exits the fragment, so a wrong index closes
        // it rather than failing.
        switch (index) {
            case 0:
                CardFragment.handleFocusInput(fragment);
                break;
            default:
                CardFragment.handleExitFragment(fragment);
                break;
        }
    }
}
