/*
 * Converts between URL parameter strings and key/value containers: parseParams and parseUrl build
 * Bundles, and encodeParams turns a ParamList into a URL-encoded string.
 */
package com.obvezo.core.weibo;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlParams {
	/**
	 * 解析字串成为一个Bundle bundle
	 * @ param p 字串
	 * @ return Bundle
	 */
	public static Bundle parseParams(String p) { 
		Bundle bundle = new Bundle();
		if (p != null) {
			// "a=1&b" gives a→"1" and b→"". Only the first two parts of a pair are kept, so
			// "a=1=2" gives a→"1".
			String[] paras = p.split("&"); 
			for (String s:paras) { 
				String[] d = s.split("="); 
				bundle.putString(URLDecoder.decode(d[0]), d.length > 1 ? URLDecoder.decode(d[1]) : ""); 
			}
		}
		return bundle; 
	}
	
	public static String encodeParams(ParamList paraList) {
		String result ="";
		if (paraList != null) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (int loc = 0; loc < paraList.size(); loc++) {
				if (first) {
					first = false;
				} else {
					sb.append("&");
				} 
				// Keys a, b with values "x y", "1" give "a=x+y&b=1", since URLEncoder writes a
				// space as "+".
				sb.append(URLEncoder.encode(paraList.getKey(loc)) + "=" + URLEncoder.encode(paraList.getValue(loc)));
			}
			result = sb.toString();
		}
		return result;
	}
	
	public static Bundle parseUrl(String url) {
		// hack to prevent MalformedURLException 
		url = url.replace("weiboconnect", "http"); 
		try { 
			URL u = new URL(url); 
			Bundle b = parseParams(u.getQuery()); 
			// Fragment parameters are added after the query ones and overwrite equal keys.
			b.putAll(parseParams(u.getRef()));
			return b;
		} catch (MalformedURLException e) { 
			// An unparsable URL gives an empty Bundle, which AuthDialog reports as success.
			return new Bundle();
		}
	}
}
