/*
 * Forwards a Billing product-details answer to a new PurchaseRestorer for this BillingManager. The
 * restorer gets a fresh copy of the list rather than the one the library passed in.
 */
package com.dordezo.commons;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Recibe los detalles de productos consultados en Billing y los entrega a PurchaseRestorer.
 */
public final class ProductDetailsListener {

    public final BillingManager billingService;

    public ProductDetailsListener(BillingManager billingService) {
        this.billingService = billingService;
    }

    public void b(f_2 billingResult, List<ProductDetails> productDetailsList) {
        new PurchaseRestorer(billingService).onProductsQueried(billingResult, new ArrayList<>(productDetailsList));
    }
}
