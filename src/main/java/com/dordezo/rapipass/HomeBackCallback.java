package com.dordezo.rapipass;

import android.util.Log;

import androidx.activity.OnBackPressedCallback;

/**
 * Back press callback for HomeActivity.
 * Handles: fragment dismissal, ad display, and actual exit.
 */
public final class HomeBackCallback extends OnBackPressedCallback {

    public final HomeActivity activity;

    public HomeBackCallback(HomeActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        HomeActivity ctx = activity;

        // While canExit is false, back presses are ignored entirely, including fragment dismissal.
        if (!ctx.canExit) return;

        if (ctx.isFrgAdded) {
            // Fragment is shown — dismiss it
            ctx.canExit = false;
            ((CardFragment) ctx.cfragment).exitFragment();
            HomeActivity.enableHomeElementsFor(ctx);
            return;
        }

        // Show the pending interstitial before leaving
        if (HomeActivity.isPendingAdAfterQuery(ctx) || HomeActivity.isFromWidget(ctx)) {
            if (HomeActivity.isPendingAdAfterQuery(ctx)) {
                HomeActivity.clearPendingAdAfterQuery(ctx);
            }
            if (HomeActivity.isFromWidget(ctx)) {
                HomeActivity.clearFromWidget(ctx);
                Log.d("HomeActivity", "Mostrando intersticial al cerrar desde widget");
            }
            HomeActivity.getAdsService(ctx).showInterstitial(ctx);
        }

        // Standard system back press
        this.setEnabled(false);
        ctx.getOnBackPressedDispatcher().onBackPressed();
    }
}
