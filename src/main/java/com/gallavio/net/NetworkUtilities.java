/*
 * Verifies credentials by posting them as a form to the server's auth address, either on the
 * calling thread or on a fresh thread. The fresh thread posts its result through a Handler to the
 * login activity. Every failure, from encoding to a timeout, collapses into false.
 */
package com.gallavio.net;

import android.os.Handler;
import android.util.Log;

import com.gallavio.authenticator.AuthenticatorActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Checks a sync account's user name and password with the cloud server.
 */
public class NetworkUtilities {

	private static final String TAG = "NetworkUtilities";

	/**
	 * Posts username and password to the server's auth address; true when it answers 200.
	 */
	public static boolean authenticate(String username, String password) {
		HttpURLConnection conn = null;
		try {
			// Both values are URL-encoded, so characters such as & or = in a password cannot split
			// the form fields.
			String body = "username=" + URLEncoder.encode(username, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8");
			conn = (HttpURLConnection) new URL(CloudService.getAuthUri()).openConnection();
			// Thirty seconds each for connecting and for reading, so an unresponsive server ends
			// in an IOException and false rather than hanging.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// Only 200 counts; any other status, a 201 included, is treated as a rejection.
			boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			Log.v(TAG, ok ? "Successful authentication" : "Error authenticating " + conn.getResponseCode());
			return ok;
		} catch (IOException e) {
			Log.v(TAG, "IOException when getting authtoken", e);
			return false;
		} finally {
			// Runs on every path, including an IOException thrown after the connection was opened.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Checks the credentials on a new thread and hands the result to the activity's
	 * onAuthenticationResult2 through handler (on the activity's thread).
	 */
	public static Thread attemptAuth(final String username, final String password, final Handler handler,
			final AuthenticatorActivity activity) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				final boolean result = authenticate(username, password);
				// Without a handler or an activity the check still runs, but its result is
				// dropped.
				if (handler == null || activity == null) {
					return;
				}
				// Posted rather than called directly, so onAuthenticationResult2 runs on the
				// handler's thread and not on this worker.
				handler.post(new Runnable() {
					@Override
					public void run() {
						activity.onAuthenticationResult2(result);
					}
				});
			}
		};
		thread.start();
		return thread;
	}
}
