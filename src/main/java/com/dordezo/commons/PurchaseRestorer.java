/*
 * Applies billing query results for the ad-removal product to the shared BillingManager.
 * onProductsQueried stores the "remove_ads" product details. onPurchasesRestored scans earlier
 * purchases, acknowledges any not yet acknowledged through BillingManager.acknowledgePurchase, and
 * sets the same "ads_removed" preference that AdsManager checks. Unlike onPurchasesUpdated, a
 * restore only hides the banner: it shows no dialog and refreshes no widgets. It relies on
 * billingManager.activity being set.
 */
package com.dordezo.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.dordezo.rapipass.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Gestiona la restauración de compras previas de eliminación de anuncios
 * y la consulta de detalles de producto en BillingService.
 * Responsable de mantener el estado "premium" del usuario.
 */
public final class PurchaseRestorer {

    public final BillingManager billingManager;

    public PurchaseRestorer(BillingManager billingManager) { this.billingManager = billingManager; }

    /**
     * Callback que recibe los detalles de productos consultados en el servidor de Billing (Google Play)
     * Si encuentra el producto con productId = "remove_ads", lo guarda en removeAdsProduct
     */
    public void onProductsQueried(@NonNull BillingResult billingResult,
                                          @NonNull ArrayList<ProductDetails> productDetailsList) {
        // On failure only a log line is written, and any earlier removeAdsProduct is kept.
        if (billingResult.a == BillingClient.BillingResponseCode.OK) {
            for (final ProductDetails productDetails : productDetailsList) {
                // If several entries match, the last one wins.
                if ("remove_ads".equals(productDetails.c)) {
                    billingManager.removeAdsProduct = productDetails;
                    Log.d("BillingService", "✅ Producto encontrado: " + productDetails.f);
                }
            }
        } else {
            Log.e("BillingService", "❌ Error al consultar productos: " + billingResult.b);
        }
    }

    /**
     * Callback principal que recibe las compras que el usuario ya realizó previamente.
     * Si encuentra "remove_ads", verifica que esté comprado → purchased, y acknowledged.
     * Además, guarda un flag en SharedPreferences
     * y oculta el banner de HomeActivity
     */
    public void onPurchasesRestored(@NonNull BillingResult billingResult,
                                           @Nullable List<Purchase> purchases) {
        // A failed query, a null list and an empty list all return without touching the
        // preference, so an earlier "ads_removed" stays set.
        if (billingResult.a == BillingClient.BillingResponseCode.OK
                && purchases != null
                && !purchases.isEmpty()) {

            for (final Purchase purchase : purchases) {
                y1.c purchaseJson = purchase.c;

                // ✅ Obtener productos de la compra (soporta múltiples productos)
                List<Object> productIds = new ArrayList<>();
                // Multi-product purchases use "productIds". The single "productId" key is read
                // only when "productIds" is absent, so a present key that yields null gives no
                // ids.
                if (purchaseJson.a.containsKey("productIds")) {
                    y1.a_2 productIdsArray = purchaseJson.l("productIds");
                    if (productIdsArray != null) {
                        // Each element is added as g(i) returns it. The List.contains check below
                        // compares by equals against the string "remove_ads".
                        for (int i = 0; i < productIdsArray.a.size(); i++) {
                            productIds.add(productIdsArray.g(i));
                        }
                    }
                } else if (purchaseJson.a.containsKey("productId")) {
                    productIds.add(purchaseJson.n("productId", ""));
                }

                // ✅ Verificar si incluye el producto de remover anuncios
                if (productIds.contains("remove_ads")) {
                    // Same state rule as BillingManager: an unreadable state defaults to 1, and
                    // anything but 4 counts as purchased.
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
                            acknowledged = purchaseJson.b("acknowledged");
                        } catch (Exception e) {
                            // Se conserva el valor por defecto
                        }

                        if (!acknowledged) {
                            billingManager.acknowledgePurchase(purchase);
                        }

                        // ✅ Guardar preferencia
                        SharedPreferences sharedPreferences = billingManager.activity.getSharedPreferences("config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("ads_removed", true);
                        editor.commit();

                        Log.d("BillingService", "✅ Usuario ya compró la eliminación de anuncios");

                        // ✅ Notificar a HomeActivity
                        PurchaseCallback callbackInstance = billingManager.callback;
                        // Without a callback the flag is still saved; the banner then stays until
                        // AdsManager.loadBanner next runs and sees the flag.
                        if (callbackInstance != null) {
                            HomeActivity activity = (HomeActivity) ((android.support.v4.media.c) callbackInstance).payload;
                            if (HomeActivity.getAbanner(activity) != null) {
                                HomeActivity.getAbanner(activity).setVisibility(View.GONE);
                            }
                            Log.d("Billing", "Compra restaurada - Anuncios eliminados");
                        }
                    }
                }
            }
        }
    }
}
