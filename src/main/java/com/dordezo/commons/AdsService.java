package com.dordezo.commons;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dordezo.rapipass.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Holds at most one loaded interstitial. A null field means nothing is ready to show. Each
 * dismissal or show failure clears it and starts the next load.
 */
public class AdsService {
    private InterstitialAd mInterstitialAd;
    private AppCompatActivity mActivity;
    private String mInterstitialAdId;

    // 1. Inicializar y cargar anuncios
    public void createIntersticialAds(AppCompatActivity activity, String adId) {

        this.mActivity = activity;
        this.mInterstitialAdId = adId;

        // Comenzar a cargar el anuncio intersticial
        loadInterstitial();
    }

    // 2. Método para cargar el anuncio
    private void loadInterstitial() {

        // Loading runs only after createIntersticialAds has stored both the activity and the ad
        // unit id. Before that, a reload from a callback returns here without doing anything.
        if(this.mActivity == null || this.mInterstitialAdId == null)
            return;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this.mActivity, this.mInterstitialAdId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // La carga falló, mostrar el error y establecer mInterstitialAd a null
                        Log.d("AdMob", "Error al cargar el anuncio intersticial: " + loadAdError.getMessage());
                        // Clearing on failure keeps isInterstitialReady false, so
                        // showInterstitialAd logs and skips instead of showing an old ad.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // La carga fue exitosa, almacenar el anuncio
                        Log.d("AdMob", "Anuncio intersticial cargado.");
                        mInterstitialAd = interstitialAd;
                    }
                });
    }

    // 3. Método para mostrar el anuncio si está listo
    public void showInterstitialAd(Activity activity) {
        // Verifica si el anuncio está cargado y listo para ser mostrado
        if (mInterstitialAd != null) {

            // Muestra el anuncio. El callback de cierre se encargará de recargarlo.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Llamado cuando el anuncio ha sido cerrado
                    Log.d("AdMob", "Anuncio intersticial cerrado. Recargando...");
                    mInterstitialAd = null; // El objeto anterior ya es inválido
                    loadInterstitial(); // Cargar el siguiente para la próxima vez
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Falló al mostrar, recargar por si acaso
                    Log.d("AdMob", "Error al mostrar intersticial: " + adError.getMessage());
                    mInterstitialAd = null;
                    loadInterstitial();
                }
            });

            // The callback is attached before show, so both the dismiss path and the failure path
            // clear the field and start the next load.
            mInterstitialAd.show(activity);
        } else {
            // Si no está cargado, simplemente no lo muestra
            Log.d("AdMob", "Anuncio intersticial no está listo.");
        }
    }

    /**
     * True only between a successful load and the next show outcome.
     */
    public boolean isInterstitialReady(){
        return (this.mInterstitialAd != null);
    }

    /**
     * Uses R.id.abanner as the container for screens with the default layout.
     */
    public void createBannerAds(AppCompatActivity mActivity, String adId){
        this.createBannerAds(mActivity, adId, R.id.abanner);
    }

    public void createBannerAds(AppCompatActivity mActivity, String adId, int idView){
        Log.d("TAG", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());

        AdSize adSize = AdSize.BANNER;
        // The view with idView must be a LinearLayout or the cast throws. If no view has that id,
        // findViewById returns null and addView throws.
        LinearLayout adContainer = (LinearLayout) mActivity.findViewById(idView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        AdManagerAdView adView = new AdManagerAdView(mActivity);
        adView.setAdSizes(adSize);
        adView.setAdUnitId(adId);
        adView.setLayoutParams(params);
        // Loading starts before the view is attached. The view is added to the container whatever
        // the load result.
        adView.loadAd(new AdRequest.Builder().build());
        adContainer.addView(adView);
    }

}
