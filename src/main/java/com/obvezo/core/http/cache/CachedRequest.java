/*
 * Wraps a limiter lookup as an HttpRequest, so callers treat cached answers and network answers
 * the same way.
 */
package com.obvezo.core.http.cache;

import com.obvezo.core.http.HttpRequest;
import com.obvezo.core.http.HttpResponse;

/**
 * A GET answered from the limiter's memory instead of the network.
 */
public class CachedRequest implements HttpRequest {

	private final RequestLimiter limiter;
	private final String url;

	public CachedRequest(RequestLimiter limiter, String url) {
		this.limiter = limiter;
		this.url = url;
	}

	@Override
	public HttpResponse execute() {
		// Each execute counts one reuse; a url with nothing kept gives a 200 response whose body
		// is null.
		return HttpResponse.fromCache(limiter.get(url));
	}
}
