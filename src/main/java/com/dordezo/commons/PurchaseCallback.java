package com.dordezo.commons;

/**
 * Interfaz para comunicar el resultado de las compras
 * con la HomeActivity
 */
public interface PurchaseCallback {
}
