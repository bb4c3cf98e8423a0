/*
 * Sets up the shared HTTP manager: configures its limiter and asks servers for gzip-compressed
 * responses.
 */
package so.contacts.hub.http;

import android.content.Context;

import com.obvezo.core.http.HttpManager;

public class ApiHttpClient extends HttpManager{
	public ApiHttpClient(Context context) {
		super(context);
        setupDefaults();
	}
	
	private void setupDefaults() {
		setLimiter(25, 24 * 60, 8);
		
		// Accept-Encoding
		addHeader("Accept-Encoding", "gzip");
	}
	
}
