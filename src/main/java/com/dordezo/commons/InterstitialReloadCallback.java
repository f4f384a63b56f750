/*
 * Full-screen callback for a shown interstitial. Once the ad is closed or fails to show, it is
 * dropped and AdsManager starts loading the next one.
 */
package com.dordezo.commons;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Al cerrarse el intersticial, o si no se pudo mostrar, AdsManager lo descarta y carga el siguiente.
 */
public final class InterstitialReloadCallback extends FullScreenContentCallback {

    public final AdsManager adsManager;

    public InterstitialReloadCallback(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("AdMob", "Anuncio intersticial cerrado. Recargando...");
        // Cleared before loadInterstitial, so the field holds null until the new load calls back.
        adsManager.interstitialAd = null;
        adsManager.loadInterstitial();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("AdMob", "Error al mostrar intersticial: " + adError.getMessage());
        adsManager.interstitialAd = null;
        adsManager.loadInterstitial();
    }
}
