/*
 * Builds an HttpPost that carries the given entity. Content-Type is taken from the entity and set
 * before the shared headers are copied, so a Content-Type in the shared map overrides it.
 */
package com.obvezo.core.http;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

class PostRequest extends AbstractHttpRequest {

	PostRequest(HttpManager client, String uri, HttpEntity entity,
			HashMap<String, String> headers) {
		super(client);
		request = new HttpPost(uri);
		((HttpEntityEnclosingRequest) request).setEntity(entity);
		// The entity must report a content type, because getContentType() is dereferenced
		// directly.
		request.setHeader(HTTP.CONTENT_TYPE, entity.getContentType().getValue());
		for (String key : headers.keySet()) {
			request.setHeader(key, headers.get(key));
		}
	}

}
