/*
 * Handles Play Billing results for the ad-removal purchase. onPurchasesUpdated walks the returned
 * purchases and acknowledges any purchased one not yet acknowledged. It then stores "ads_removed"
 * = true in the "config" preferences that AdsManager checks, and lets HomeActivity show a success
 * dialog, hide its banner and refresh widgets. Cancellation and other failures go to the
 * callback's showPurchaseError instead. billingClient, activity and callback must be set before
 * results arrive; PurchaseRestorer reuses these fields and acknowledgePurchase.
 */
package com.dordezo.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dordezo.rapipass.HomeActivity;

import java.util.List;

/**
 * Gestiona el flujo de compras en la app usando Play Billing Library.
 * Se enfoca en el acto transaccional/flujo de compra: detectar cambios, verificar, acknowledge, notificar UI/SP.
 */
public final class BillingManager implements PurchasesUpdatedListener {
    public BillingClient billingClient;

    public HomeActivity activity;
    /**
     * Set by PurchaseRestorer.onProductsQueried when the "remove_ads" product is found; null until
     * then.
     */
    public ProductDetails removeAdsProduct;
    /**
     * May be null; the preference is then still saved but no UI is updated.
     */
    public PurchaseCallback callback;

    /**
     * Confirma al servidor de Google que recibiste y procesaste la compra.
     * Hace un llamado a billingClient.acknowledgePurchase(...)
     */
    public void acknowledgePurchase(Purchase purchase) {
        y1.c purchaseJson = purchase.c;
        String purchaseToken = purchaseJson.n("token", purchaseJson.n("purchaseToken", ""));

        // A null token stops here with IllegalArgumentException before any acknowledge request is
        // made.
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams = new AcknowledgePurchaseParams();
        acknowledgePurchaseParams.b = purchaseToken;
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> { });
    }

    /**
     * Callback que se ejecuta cuando un usuario completa (o cancela) una compra:
     * Si responseCode es OK → compra exitosa
     * Si USER_CANCELED → no guarda SharedPreferences y notifica la cancelación.
     * Acciones sobre SharedPreferences -> Marca ads_removed en SharedPreferences.
     * Acciones sobre UI: Notifica al HomeActivity y oculta el banner
     * Acciones sobre Widget: actualiza los widgets desde HomeActivity.
     * Acciones sobre Servidor: Llama a acknowledgePurchase
     * Si todo está bien, imprime el log de “Compra exitosa - Anuncios eliminados”.
     */
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.a;
        // An OK result with a null purchase list does not match here; it falls to the final else,
        // which reports billingResult.b as an error.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                y1.c purchaseJson = purchase.c;
                // Defaults to 1, so a purchase whose state cannot be read counts as purchased.
                int rawState = 1;
                try {
                    rawState = purchaseJson.d("purchaseState");
                } catch (Exception e) {
                    // Se conserva el estado por defecto
                }
                // El estado 4 corresponde a una compra pendiente
                int purchaseState = rawState != 4 ? Purchase.PurchaseState.PURCHASED : Purchase.PurchaseState.PENDING;
                boolean isPurchased = (purchaseState == Purchase.PurchaseState.PURCHASED);
                if (isPurchased) {
                    // ✅ Verificar si ya fue acknowledged
                    boolean acknowledged = true;
                    try {
                        acknowledged = purchase.c.b("acknowledged");
                    } catch (Exception e) {
                        // Se conserva el valor por defecto
                    }
                    if (!acknowledged) {
                        acknowledgePurchase(purchase);
                    }
                    // ✅ Guardar preferencia
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("ads_removed", true);
                    // commit writes synchronously, so the flag is stored before the UI is notified
                    // and is what AdsManager reads on its next call.
                    editor.commit();
                    Log.d("BillingService", "✅ Compra exitosa - Anuncios eliminados");
                    // ✅ Notificar a HomeActivity
                    if (callback != null) {
                        // The callback's payload is used as the HomeActivity to update; the banner
                        // is hidden only if HomeActivity returns one.
                        final HomeActivity activity = (HomeActivity) ((android.support.v4.media.c) callback).payload;
                        HomeActivity.showPurchaseSuccessDialogFor(activity);
                        if (HomeActivity.getAbanner(activity) != null) {
                            HomeActivity.getAbanner(activity).setVisibility(View.GONE);
                        }
                        // Actualizar widget nativos
                        HomeActivity.updateAllWidgetsFor(activity);
                    }
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation leaves the preference untouched.
            Log.d("BillingService", "⚠️ Usuario canceló la compra");
            if (callback != null) {
                ((android.support.v4.media.c) callback).showPurchaseError("Compra cancelada");
            }
        } else {
            Log.e("BillingService", "❌ Error en la compra: " + billingResult.b);
            if (callback != null) {
                ((android.support.v4.media.c) callback).showPurchaseError(billingResult.b);
            }
        }
    }
}
