/*
 * Static encoding helpers for OAuth-style requests: percent-encode single values, join a parameter
 * map into a sorted query string, and parse such a string back into a map. TencentWeiboApi uses
 * encodeParameters for GET urls, urlEncode for the authorize url and parseParams for the token
 * answer.
 */
package com.obvezo.core.weibo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Encoding of request parameters as the weibo APIs and OAuth signatures want them.
 */
public class HttpManagerHelper {

	/** RFC 3986 percent-encoding of UTF-8 text: spaces as %20, "*" as %2A, "~" kept. */
	public static String urlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// URLEncoder does form encoding, so its "+" for a space, its literal "*" and its
			// encoded "~" are rewritten: "a b*~" becomes "a%20b%2A~".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "key=value" pairs joined by "&", keys in sorted order, keys and values encoded. */
	public static String encodeParameters(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		// The TreeMap copy orders the keys, so {b=2, a=1} gives "a=1&b=2" whatever the order of
		// the input map.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(urlEncode(entry.getKey())).append('=').append(urlEncode(entry.getValue()));
		}
		return sb.toString();
	}

	/** The pairs of a "a=1&b=2" text, decoded; a pair without "=" gets an empty value. */
	public static Map<String, String> parseParams(String text) {
		Map<String, String> params = new HashMap<String, String>();
		if (text == null) {
			return params;
		}
		for (String pair : text.split("&")) {
			// Empty pieces from "a=1&&b=2" or a trailing "&" are skipped; a repeated key keeps its
			// last value.
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				params.put(key, value);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return params;
	}
}
