package com.dordezo.commons;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Recibe los detalles de productos consultados en Billing y los entrega a PurchaseRestorer;
 * con el cliente ya conectado, lee también las compras previas.
 */
public final class ProductDetailsListener {

    public final BillingManager billingService;

    public ProductDetailsListener(BillingManager billingService) {
        this.billingService = billingService;
    }

    public void b(f_2 billingResult, List<ProductDetails> productDetailsList) {
        PurchaseRestorer restorer = new PurchaseRestorer(billingService);
        restorer.onProductsQueried(billingResult, new ArrayList<>(productDetailsList));
        billingService.billingClient.queryPurchasesAsync(restorer::onPurchasesRestored);
    }
}
