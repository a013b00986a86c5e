/*
 * Implements X509TrustManager by handing each client and server certificate check to the
 * platform's default X509 trust manager. That manager is looked up once per instance from
 * TrustManagerFactory, using the default algorithm and a null KeyStore, which selects the system's
 * default trust store. If no such manager is found, every check throws CertificateException and no
 * accepted issuers are reported.
 */
package com.garvarex.api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    // Platform trust manager that certificate checks are delegated to
    private final X509TrustManager systemTrustManager = findSystemTrustManager();

    private static X509TrustManager findSystemTrustManager() {
        try {
            final TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager the factory offers; a factory error or no match
            // leaves null.
            for (final TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (final GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType)
            throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType)
            throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
