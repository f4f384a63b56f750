/*
 * Load callback for an interstitial ad. It stores the loaded ad in the AdsManager's interstitialAd
 * field, or clears that field when loading fails, so the manager holds either a ready ad or null.
 */
package com.dordezo.commons;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Guarda en AdsManager el intersticial cargado; si la carga falla, lo deja en null.
 */
public final class InterstitialLoadHandler extends InterstitialAdLoadCallback {

    public final AdsManager adsManager;

    public InterstitialLoadHandler(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.d("AdMob", "Error al cargar el anuncio intersticial: " + loadAdError.getMessage());
        // Clearing the field means an ad from an earlier load is not shown after a failed one.
        adsManager.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        Log.d("AdMob", "Anuncio intersticial cargado.");
        adsManager.interstitialAd = interstitialAd;
    }
}
