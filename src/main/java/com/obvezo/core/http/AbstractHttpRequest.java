/*
 * Base for the manager's requests: a subclass sets request, then execute refreshes the proxy,
 * sends the request, reads the whole body, and wraps the status and bytes, or the I/O error, in an
 * HttpResponse. Bodies of successful GETs are stored by URL in the limiter, so a CachedRequest can
 * answer repeats.
 */
package com.obvezo.core.http;

import com.obvezo.core.http.cache.RequestLimiter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * A request sent through the HttpManager's client; the body is read at once, so the pooled
 * connection is free again when execute returns. A GET answered with 200 is remembered by the
 * manager's limiter, if it has one.
 */
abstract class AbstractHttpRequest implements HttpRequest {

	protected final HttpManager client;
	/**
	 * Set by the subclass before execute is called; both the send and the abort on failure use it.
	 */
	protected HttpRequestBase request;

	AbstractHttpRequest(HttpManager client) {
		this.client = client;
	}

	@Override
	public HttpResponse execute() {
		try {
			client.updateProxy();
			org.apache.http.HttpResponse response = client.getClient().execute(request);
			int status = response.getStatusLine().getStatusCode();
			byte[] body = readEntity(response.getEntity());
			RequestLimiter limiter = client.getLimiter();
			// Only GETs answered with 200 are handed to the limiter here; other methods and
			// statuses are never stored by this code.
			if (limiter != null && request instanceof HttpGet && status == 200) {
				limiter.put(request.getURI().toString(), body);
			}
			return new HttpResponse(status, body);
		} catch (IOException e) {
			// Aborting drops the connection after a failed exchange; the failure is returned, not
			// thrown.
			request.abort();
			return new HttpResponse(e);
		}
	}

	private static byte[] readEntity(HttpEntity entity) throws IOException {
		if (entity == null) {
			return new byte[0];
		}
		InputStream in = entity.getContent();
		if (in == null) {
			return new byte[0];
		}
		Header encoding = entity.getContentEncoding();
		// Only a gzip Content-Encoding is unpacked; any other encoding is returned as received.
		if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
			in = new GZIPInputStream(in);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
