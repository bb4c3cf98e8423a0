/*
 * Sends one file as a multipart POST on a background thread and hands the outcome to a callback on
 * the main thread. doInBackground writes the body by hand: two text parts (uid and key), then the
 * file part named after the key. It then checks the status and the shape of the answer, and stores
 * any failure text in the error field. onPostExecute reads that field to choose onFail over
 * onSuccess. Call execute once, with the user id first and the file path second.
 */
package com.upload;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.obvezo.core.MultipartBoundary;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import so.contacts.hub.core.Config;

/**
 * Uploads one picture file to the app's image store and reports to a callback on the main
 * thread. Run with execute(userId, filePath); the task's key names the stored file. The store
 * answers "code^/path"; onSuccess gets that answer (the picture is then at imageBaseUrl() + path),
 * onFail gets the reason, onFinish always follows. The store lives on the app's server (the one
 * server setting), under /upload.
 */
public class ImageTask extends AsyncTask<String, Void, String> {

	private final Context context;
	private final String key;
	private final Config.CallBack callBack;
	/**
	 * Set on every failure path just before doInBackground returns null; onPostExecute reads it
	 * only when the result is null.
	 */
	private String error;

	public ImageTask(Context context, String key, Config.CallBack callBack) {
		this.context = context;
		this.key = key;
		this.callBack = callBack;
	}

	/** scheme://host[:port] of the app's server. */
	private static String serverRoot() {
		Uri server = Uri.parse(Config.getServerUrl());
		return server.getScheme() + "://" + server.getEncodedAuthority();
	}

	/** Where uploaded pictures are served from; the path of an answer is appended to it. */
	public static String imageBaseUrl() {
		return serverRoot() + "/images";
	}

	@Override
	protected String doInBackground(String... params) {
		String userId = params[0];
		File file = new File(params[1]);
		HttpURLConnection conn = null;
		try {
			// An IOException from connecting, writing or reading lands in the catch below, so
			// every failure reaches onFail with a message.
			conn = (HttpURLConnection) new URL(serverRoot() + "/upload").openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + MultipartBoundary.BOUNDARY);
			// Each part starts with "--", the boundary and CRLF; the file part comes after the two
			// text parts.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeField(out, "uid", userId);
			writeField(out, "key", key);
			out.writeBytes("--" + MultipartBoundary.BOUNDARY + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + key + ".jpg\"\r\n");
			out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				// The file goes out 8 KB at a time and is never held whole in memory.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			// The CRLF ends the file bytes before the closing boundary line.
			out.writeBytes("\r\n" + MultipartBoundary.BOUNDARY_LINE);
			out.flush();
			out.close();
			// Asking for the status sends the request, so the body must be complete and flushed
			// before this call.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				error = "upload failed: HTTP " + conn.getResponseCode();
				return null;
			}
			String answer = read(conn.getInputStream());
			// An answer without '^' counts as the store's own error text, so "denied" gives
			// "upload failed: denied".
			if (answer.indexOf('^') < 0) {
				error = "upload failed: " + answer;
				return null;
			}
			return answer;
		} catch (IOException e) {
			error = "upload failed: " + e.getMessage();
			return null;
		} finally {
			// Runs on every path, including the early returns after a bad status or answer.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeField(DataOutputStream out, String name, String value) throws IOException {
		out.writeBytes("--" + MultipartBoundary.BOUNDARY + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		// writeBytes keeps only the low byte of each char, so the header text must be ASCII; only
		// the value goes out as UTF-8.
		out.write(value.getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		// Trimming drops surrounding whitespace or a trailing newline, so the answer begins with
		// its code.
		return bytes.toString("UTF-8").trim();
	}

	@Override
	protected void onPostExecute(String result) {
		// A non-null result is always an answer that contains '^'; null means error was set.
		if (result != null) {
			callBack.onSuccess(result);
		} else {
			callBack.onFail(error);
		}
		callBack.onFinish(result);
	}
}
