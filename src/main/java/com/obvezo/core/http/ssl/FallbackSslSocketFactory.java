/*
 * Adapts the platform's default SSLSocketFactory to HttpClient's LayeredSocketFactory. A direct
 * connect opens an SSL socket, connects it with the params' timeouts, completes the handshake and
 * checks the host name. A layered call wraps an existing connection, such as a proxy tunnel, and
 * checks the host name in the same way.
 */
package com.obvezo.core.http.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTPS sockets from the platform's default SSL socket factory (and so its trusted
 * certificates), for when the client's own TLS factory cannot be made.
 */
public class FallbackSslSocketFactory implements LayeredSocketFactory {

	private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

	/**
	 * Run after every handshake; a certificate that does not match the host makes verify throw, so
	 * the connect fails.
	 */
	private final X509HostnameVerifier hostnameVerifier = new BrowserCompatHostnameVerifier();

	@Override
	public Socket createSocket() throws IOException {
		return factory.createSocket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException {
		Socket socket = sock != null ? sock : createSocket();
		// Binds only when a local address or port is asked for; a negative port becomes 0, which
		// means any free port.
		if (localAddress != null || localPort > 0) {
			socket.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
		}
		// A value of 0 from the params means no limit for both the connect and the reads.
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		try {
			socket.connect(new InetSocketAddress(host, port), connTimeout);
		} catch (java.net.SocketTimeoutException e) {
			// Rethrown as HttpClient's ConnectTimeoutException, an InterruptedIOException, instead
			// of the socket's own exception.
			throw new ConnectTimeoutException("Connect to " + host + ":" + port + " timed out");
		}
		socket.setSoTimeout(soTimeout);
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).startHandshake();
			hostnameVerifier.verify(host, (SSLSocket) socket);
		}
		return socket;
	}

	@Override
	public boolean isSecure(Socket sock) {
		// A closed socket reports as not secure.
		return sock instanceof SSLSocket && !sock.isClosed();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// autoClose is passed on to the factory: when it is true, closing the SSL socket also
		// closes the wrapped one.
		SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, autoClose);
		hostnameVerifier.verify(host, sslSocket);
		return sslSocket;
	}
}
