/*
 * HTTP client for the core that applies a request limiter and a gzip Accept-Encoding header to
 * every instance.
 */
package com.obvezo.core;

import android.content.Context;

import com.obvezo.core.http.HttpManager;

public class CoreHttpClient extends HttpManager {

	public CoreHttpClient(Context context) {
		super(context);
		// Runs after super(context), so HttpManager is set up before the limiter and header are
		// applied.
		configure();
	}

	private void configure() {

		setLimiter(25, 24 * 60L, 8);
		addHeader("Accept-Encoding", "gzip");

	}

}
