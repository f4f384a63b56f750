/*
 * Receives the completion callback of mobile ads initialization and forwards its status. A
 * listener built with index 0 passes the status to HomeActivity.onAdsInitialized, and any other
 * index drops it.
 */
package com.dordezo.rapipass;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Listener for ad initialization callbacks.
 * Index 0 hands the status to HomeActivity.
 */
public final class AdsInitListener implements OnInitializationCompleteListener {

    /**
     * Fixed at construction; it selects the branch taken in onInitializationComplete.
     */
    public final int index;

    public AdsInitListener(int index) {
        this.index = index;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        switch (index) {
            case 0:
                HomeActivity.onAdsInitialized(initializationStatus);
                break;
            default:
                break;
        }
    }
}
