/*
 * Downloads a zipped contact backup from a URL into one cache file, unzips it into a second, and
 * reports the outcome to a listener on its Handler. setURL() and setListener() must precede
 * start(), which runs receiveContact() on a worker thread; the unzipped file's name comes from
 * getSaveFileName(). Every result goes through setFinishResult(), which records mFinish and
 * mSuccess and posts the callback unless stop() has run. stop() also deletes both cache files.
 */
package so.contacts.hub.cloudbackupandrecover;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CloudRecoverContactReceiver {
	public static final String tag = "CloudRecoverContactReceiver";

	public static final int STATE_READY = 1;
	public static final int STATE_START = 2;
	public static final int STATE_STOP = 4;

	public static final String CLOUD_RECOVER_CONTACT_FILE = "cloudRecoverContactFile.dat";

	public static final String TAG = "CloudRecoverContactReceiver";

	interface ContactReceiverListener {
		void onContactReceiverResult(int code, String message);

		Handler getCallbackHandler();
	}

	volatile int mState = STATE_READY;
	volatile boolean mSuccess = false;
	volatile boolean mFinish = false;

	Thread mWorkThread;

	private Context mContext;

	String mFileAbsolutePath;

	String mZipFileAbsolutePath;
	ContactReceiverListener mContactSenderListener;
	volatile String mUrl;

	/**
	 * Builds a name of "d_", the current time in milliseconds and the postfix; the constructor
	 * calls it twice, so the two time parts may differ.
	 */
	private String getCacheFile(String postfix) {
		return "d_" + System.currentTimeMillis() + postfix;
	}

	public CloudRecoverContactReceiver(Context c) {
		mContext = c;
		mFileAbsolutePath = getCacheFile(CLOUD_RECOVER_CONTACT_FILE);
		mZipFileAbsolutePath = getCacheFile("cloudRecoverContactFileZip.dat");
	}

	/**
	 * Runs the listener on its Handler's thread and checks mState again there, so a stop() after
	 * posting still suppresses the callback.
	 */
	private void onContactReceiverResult(final int code, final String message) {
		mContactSenderListener.getCallbackHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mState != STATE_STOP) {
					mContactSenderListener.onContactReceiverResult(code, message);
				}
			}
		});
	}

	final void receiveContact() throws IOException, InterruptedException {
		LogEx.methodStart(tag, "receiveContact()");
		URL mURL = new URL(mUrl);
		HttpURLConnection httpConnection = (HttpURLConnection) mURL.openConnection();
		httpConnection.setDoInput(true);
		httpConnection.setRequestMethod("GET");
		httpConnection.setRequestProperty("Content-Type", "");
		/* 设置属性,使用户自定义的元信息为"uservalue" */
		httpConnection.setRequestProperty("x-oss-meta-usermeta", "uservalue");
		InputStream is = null;
		FileOutputStream bos = null;
		// Becomes false only after a complete download has been unzipped.
		boolean fail = true;
		// stays true when the body below ends with an exception
		boolean thrown = true;
		try {
			int responseCode = httpConnection.getResponseCode();
			LogEx.d(TAG, "responseCode == " + responseCode);

			final int length = httpConnection.getContentLength();
			LogEx.d(TAG, "length == " + length);
			// Any other response code leaves fail true and reports failure without reading the
			// body.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				int count = 0;
				is = httpConnection.getInputStream();
				bos = Utils.getFileOutputStream(mContext, mZipFileAbsolutePath);
				// Reads in 100 KB chunks into the zip cache file, counting bytes against
				// Content-Length.
				byte[] buffer = new byte[1024 * 100];
				int len;
				while (true) {
					// A stop ends the loop with fail still true; setFinishResult then discards the
					// result.
					if (mState == STATE_STOP) {
						break;
					}
					len = is.read(buffer);
					// While fewer bytes than Content-Length have arrived, an empty read is
					// retried after 10 ms. If the server closes the stream early, the download
					// fails. When Content-Length is -1 (unknown), end of stream goes on to unzipping.
					if (len == -1 && count < length) {
						break;
					}
					// An empty read or end of stream once count has reached length falls through
					// to unzipping.
					if (len == 0 || len == -1) {
						if (count < length) {
							Thread.sleep(10);
							continue;
						}
					} else {
						count += len;
						bos.write(buffer, 0, len);
						// With an unknown length (-1), reading continues until end of stream.
						if (length < 0 || count < length) {
							continue;
						}
					}
					// Reached when count meets Content-Length or the stream ends with the length
					// unknown; e.g. length 250000 is met after reads of 102400, 102400 and 45200
					// bytes.
					Utils.unzipFile(Utils.getFile(mContext, mZipFileAbsolutePath), Utils.getFile(mContext, mFileAbsolutePath));
					fail = false;
					break;
				}
			}
			thrown = false;
		} finally {
			if (is != null) {
				is.close();
			}
			if (bos != null) {
				bos.flush();
				bos.close();
			}
			// On an exception, failure is reported here and the exception still propagates;
			// start() does not report it again.
			if (thrown) {
				setFinishResult(false, 1, "");
				LogEx.methodEnd(tag, "receiveContact()");
			}
		}
		// Reached only without an exception; a stop mid-download lands in the failure branch,
		// which setFinishResult discards.
		if (!fail) {
			setFinishResult(true, 0, "");
		} else {
			setFinishResult(false, 1, "");
		}
		LogEx.methodEnd(tag, "receiveContact()");
	}

	final synchronized void setFinishResult(boolean success, int code, String message) {
		LogEx.methodStart(tag, "setFinishResult()");
		LogEx.d(tag, "success == " + success + " code == " + Integer.toHexString(code) + " message == " + message);

		// mFinish and mSuccess are set under this lock, matching the synchronized isFinish() and
		// isSuccess().
		if (mState != STATE_STOP) {
			mFinish = true;
			mSuccess = success;
			onContactReceiverResult(code, message);
		}
	}

	public String getSaveFileName() {
		LogEx.methodStart(tag, "getSaveFileName()");
		LogEx.d(tag, "mFileAbslutePath == " + mFileAbsolutePath);
		return mFileAbsolutePath;
	}

	public synchronized boolean isFinish() {
		return mFinish;
	}

	public synchronized boolean isSuccess() {
		return mSuccess;
	}

	public void setListener(ContactReceiverListener listener) {
		mContactSenderListener = listener;
	}

	public synchronized void setURL(String url) {
		LogEx.methodStart(tag, "setURL()");
		LogEx.d(tag, "url == " + url);
		mUrl = url;
	}

	public synchronized void start() {
		LogEx.methodStart(tag, "start()");
		mState = STATE_START;
		mWorkThread = new Thread() {
			@Override
			public void run() {
				try {
					if (mState == STATE_STOP) {
						return;
					}
					receiveContact();
				} catch (Exception e) {
					e.printStackTrace();
					LogEx.e(TAG, "e == " + e);
					// receiveContact() reports exceptions thrown inside its try block itself; this
					// covers earlier ones, such as a malformed URL from new URL().
					if (!isFinish()) {
						setFinishResult(false, 1, e.toString());
					}
				}
				// Set even after stop(), so isFinish() turns true once the worker ends while the
				// listener gets no call.
				mFinish = true;
			}
		};
		mWorkThread.start();
	}

	public synchronized void stop() {
		LogEx.methodStart(tag, "stop()");
		// Only a started receiver deletes its cache files; exceptions from lookup or deletion are
		// ignored.
		if (mState == STATE_START) {
			mState = STATE_STOP;
			try {
				File f = Utils.getFile(mContext, mFileAbsolutePath);
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception e) {
			}
			try {
				File f = Utils.getFile(mContext, mZipFileAbsolutePath);
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception e) {
			}
		}
	}
}
