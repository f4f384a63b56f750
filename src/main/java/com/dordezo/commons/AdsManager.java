/*
 * Shows AdMob ads unless the user has bought ad removal. That purchase is read as the
 * "ads_removed" boolean in the "config" preferences, which BillingManager and PurchaseRestorer
 * write. The static loadBanner builds a fresh banner view into a layout container. The instance
 * methods handle interstitials: loadInterstitial needs the activity and interstitialId fields set
 * first and passes the result to an InterstitialLoadHandler built on this object. showInterstitial
 * shows whatever interstitialAd holds at that moment.
 */
package com.dordezo.commons;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dordezo.rapipass.HomeActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class AdsManager {

    /**
     * Context for loading interstitials; loadInterstitial does nothing while this field or
     * interstitialId is null.
     */
    public HomeActivity activity;
    public String interstitialId;
    /**
     * The ad that showInterstitial displays; while it is null the show call only logs.
     */
    public InterstitialAd interstitialAd;

    // ============== Anuncio BANNER ===============
    public static void loadBanner(AppCompatActivity activity, @NonNull String adUnitId, @IdRes int idView) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean isPurchase = sharedPreferences.getBoolean("ads_removed", false);
        // When ads were removed by a purchase, the container is set to GONE so its space
        // collapses, and no ad view is created.
        if (isPurchase) {
            Log.d("AdMob", "Anuncios eliminados - No se muestra banner");
            // ✅ Ocultar el contenedor del banner si existe
            LinearLayout container = activity.findViewById(idView);
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            return;
        }
        Log.d("TAG", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
        // Especificar los tamaños de anuncio para banner
        AdSize adSize = AdSize.BANNER;

        // The id must resolve to a LinearLayout in the activity's layout; if no view is found,
        // addView below fails with a NullPointerException.
        LinearLayout adContainerView = activity.findViewById(idView);

        // Crear el LayoutParams para el nuevo banner y centrarlo
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;

        // Crear un nuevo AdView para cada banner
        AdManagerAdView adView = new AdManagerAdView(activity);
        adView.setAdSizes(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setLayoutParams(layoutParams);

        // Crear y cargar la solicitud de anuncio
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call adds one more banner view, so calling this twice on the same container stacks
        // two banners.
        adView.loadAd(adRequest);

        // Agregar el banner al contenedor
        adContainerView.addView(adView);
    }


    // ============== Anuncios INTERSTICIALES ===============
    public void loadInterstitial() {
        // Only null checks guard the load; the ads_removed flag is checked later, in
        // showInterstitial.
        if (activity == null || interstitialId == null) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, interstitialId, adRequest, new InterstitialLoadHandler(this));
    }

    public void showInterstitial(Activity activity) {
        // ✅ VERIFICAR SI LOS ANUNCIOS FUERON ELIMINADOS
        SharedPreferences sharedPreferences = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean isPurchase = sharedPreferences.getBoolean("ads_removed", false);

        if (isPurchase) {
            Log.d("AdMob", "Anuncios eliminados - No se muestra intersticial");
            return;
        }

        // The full-screen callback is attached to each ad right before show, so the
        // InterstitialReloadCallback built on this object receives that particular ad's events.
        if (interstitialAd != null) {
            // Poner el callback en cada ad antes de mostrarlo
            interstitialAd.setFullScreenContentCallback(new InterstitialReloadCallback(this));
            interstitialAd.show(activity); // Usar la activity recibida
        } else {
            Log.d("AdMob", "Anuncio intersticial no está listo.");
        }
    }
}
