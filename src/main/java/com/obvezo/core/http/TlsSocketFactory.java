/*
 * Supplies HTTPS sockets to the Apache client from its own TLS SSLContext, which checks server
 * chains through PlatformTrustManager. The key store passed to the constructor goes only to the
 * superclass. Layered sockets are checked against the hostname verifier that HttpManager sets on
 * this factory before they are returned.
 */
package com.obvezo.core.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * This initializer runs after super(truststore) returns and before the constructor body, so
	 * sslContext exists when init is called.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory(KeyStore truststore) throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException {
		super(truststore);
		PlatformTrustManager trustManager = new PlatformTrustManager(this);
		sslContext.init(null, new TrustManager[] { trustManager }, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// The verifier throws when the certificate does not match host, so a mismatched socket is
		// never returned.
		getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
		return sslSocket;
	}

}
