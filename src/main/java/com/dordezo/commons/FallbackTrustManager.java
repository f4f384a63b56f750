/*
 * Checks server certificates with the platform trust manager first and falls back to a second one
 * only when the first rejects the chain. Client checks use the platform manager alone.
 */
package com.dordezo.commons;

import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class FallbackTrustManager implements X509TrustManager {
    public final X509TrustManager systemTrustManager;
    public final X509TrustManager fallbackTrustManager;

    public FallbackTrustManager(X509TrustManager systemTm, X509TrustManager fallbackTm) {
        this.systemTrustManager = systemTm;
        this.fallbackTrustManager = fallbackTm;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // If the fallback also rejects the chain, its CertificateException is thrown and the first
        // one is dropped.
        try {
            // 1️⃣ Intentar con el trust store del sistema
            systemTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // 2️⃣ Si falla, intentar con el trust store embebido (GoDaddy)
            Log.d("AlarmReceiver", "Sistema no confía en el certificado, intentando con GoDaddy embebido...");
            fallbackTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Combinar emisores aceptados de ambos trust managers
        X509Certificate[] systemIssuers = systemTrustManager.getAcceptedIssuers();
        X509Certificate[] fallbackIssuers = fallbackTrustManager.getAcceptedIssuers();

        // System issuers come first, then the fallback's, with no duplicate removal; for example 3
        // and 2 issuers give 5 entries.
        X509Certificate[] combined = new X509Certificate[systemIssuers.length + fallbackIssuers.length];
        System.arraycopy(systemIssuers, 0, combined, 0, systemIssuers.length);
        System.arraycopy(fallbackIssuers, 0, combined, systemIssuers.length, fallbackIssuers.length);

        return combined;
    }
}
