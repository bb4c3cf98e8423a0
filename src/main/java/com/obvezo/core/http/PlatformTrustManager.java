/*
 * Checks certificates by forwarding every call to the platform's default X509 trust manager.
 * Initializing TrustManagerFactory with a null KeyStore selects the system's default trust
 * material. If no X509TrustManager is found, the constructor throws KeyStoreException; that
 * exception travels through TlsSocketFactory to HttpManager.configureClient, which then registers
 * a fallback HTTPS factory.
 */
package com.obvezo.core.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager {

	final TlsSocketFactory factory;

	// Certificate checks are delegated to the system's default trust store
	private final X509TrustManager platformManager;

	PlatformTrustManager(TlsSocketFactory factory) throws NoSuchAlgorithmException,
			KeyStoreException {
		this.factory = factory;
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init((KeyStore) null);
		X509TrustManager found = null;
		// Takes the first X509TrustManager that the factory returns and ignores any others.
		for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
				break;
			}
		}
		if (found == null) {
			throw new KeyStoreException("No X509TrustManager available");
		}
		platformManager = found;
	}

	@Override
	public void checkClientTrusted(
			java.security.cert.X509Certificate[] chain, String authType)
			throws CertificateException {
		platformManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(
			java.security.cert.X509Certificate[] chain, String authType)
			throws CertificateException {
		platformManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformManager.getAcceptedIssuers();
	}

}
