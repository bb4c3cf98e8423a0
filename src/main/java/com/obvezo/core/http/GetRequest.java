/*
 * Builds an HttpGet and copies in every header from the manager's shared map at construction time.
 */
package com.obvezo.core.http;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;

class GetRequest extends AbstractHttpRequest {

	GetRequest(HttpManager client, String uri, HashMap<String, String> headers) {
		super(client);
		request = new HttpGet(uri);
		for (String key : headers.keySet()) {
			request.setHeader(key, headers.get(key));
		}
	}

}
