/*
 * Shared type for GET, POST and cached requests; execute runs the request and returns its
 * HttpResponse.
 */
package com.obvezo.core.http;

public interface HttpRequest {
	HttpResponse execute();
}
