/*
 * Holds either a status with its bytes or a captured IOException. The error is thrown only when
 * readBytes or readBody is called, so callers handle network failure at the point where they read.
 */
package com.obvezo.core.http;

import java.io.IOException;

/**
 * The answer to one request: its body (read whole, gzip unpacked), or the I/O error that kept it
 * from coming, thrown when the body is read.
 */
public class HttpResponse {

	private final int statusCode;
	private final byte[] body;
	private final IOException error;

	HttpResponse(int statusCode, byte[] body) {
		this.statusCode = statusCode;
		this.body = body;
		this.error = null;
	}

	HttpResponse(IOException error) {
		this.statusCode = -1;
		this.body = null;
		this.error = error;
	}

	/** An answer kept from an earlier request. */
	public static HttpResponse fromCache(byte[] body) {
		// A cached answer reports 200, the only status the limiter is given in
		// AbstractHttpRequest.
		return new HttpResponse(200, body);
	}

	/** The HTTP status, -1 when no answer came. */
	public int getStatusCode() {
		return statusCode;
	}

	/** The body as UTF-8 text. */
	public String readBody() throws IOException {
		// Always decoded as UTF-8, whatever charset the server declared.
		return new String(readBytes(), "UTF-8");
	}

	public byte[] readBytes() throws IOException {
		if (error != null) {
			throw error;
		}
		// Returns the stored array itself; for a cached answer that array is the limiter's own
		// entry body.
		return body;
	}
}
