/*
 * Backs up contacts on a worker thread: it pulls batches from a CloudBackupContactFactory, writes
 * each batch into a local cache file, zips that file, and uploads the zip with an HTTP PUT to the
 * URL set beforehand. The listener, factory and URL must all be set before start(), because
 * sendContact uses all three. Progress and the final result are posted to the listener's callback
 * Handler. Each posted callback is dropped once stop() has set STATE_STOP. stop() also deletes
 * both cache files, and the worker checks the state between batches and abandons the backup.
 */
package so.contacts.hub.cloudbackupandrecover;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class CloudBackupContactSender {
	/**
	 * The state values are distinct bits: 1, 2 and 4.
	 */
	public final static int STATE_READY = 1;
	public final static int STATE_START = STATE_READY << 1;
	public final static int STATE_STOP = STATE_START << 1;
	
	public final static String tag = "CloudBackupContactSender";
	
	interface ContactSenderListener {
		Handler getCallbackHandler();
		void onContactSenderResult(int code, String message);
		void onContactWrite2FileCount(int contactCount, boolean isContactWrite2FileFinish, int photoCount, boolean isPhotoWrite2FileFinish);
	}	
	
	ContactSenderListener mContactSenderListener;
	
	/**
	 * Volatile because start() and stop() run on the caller's thread, while the worker thread and
	 * the posted runnables read the state.
	 */
	volatile int mState = STATE_READY;
	volatile boolean mSuccess = false;
	volatile String mUrl;
	volatile boolean mFinish = false;
	CloudBackupContactFactory mComebackContactFactory;
	
	Thread mWorkThread;
	
	String mFileName;
	String mZipFileName;

	
	private Context mContext;
	
	public static final String TAG = "CloudBackupContactSender";
	
	
	public CloudBackupContactSender(Context context) {
		mContext = context;
		// Each name takes its own call to currentTimeMillis, so the two names may carry different
		// millisecond values.
		mFileName = getCacheFileName("comeback.dat");
		mZipFileName = getCacheFileName("comebackzip.dat");
	}
	
	private String getCacheFileName(String sufix) {
    	// For example, the suffix "comeback.dat" gives "d_" followed by the millisecond time and
    	// then "comeback.dat".
    	String cfnStr = "d_" + System.currentTimeMillis() + sufix;
    	return cfnStr;
    }
	
	/**
	 * The state is checked when the runnable runs on the Handler's thread, not when it is posted,
	 * so a stop() in between suppresses the callback.
	 */
	private void onContactSenderResult(final int ok, final String msg) {
		mContactSenderListener.getCallbackHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (mState == STATE_STOP) {
					return;
				}
				mContactSenderListener.onContactSenderResult(ok, msg);
			}
		});
	}
	
	private void onContactWrite2FileCount(final int contactCount, final boolean isContactWrite2FileFinish, 
			final int photoCount, final boolean isPhotoWrite2FileFinish) {
		mContactSenderListener.getCallbackHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (mState == STATE_STOP) {
					return;
				}
				mContactSenderListener.onContactWrite2FileCount(contactCount, isContactWrite2FileFinish, photoCount, isPhotoWrite2FileFinish);
			}
		});
	}
	
	/**
	 * Runs on the worker thread. It loops until the factory returns an empty batch, then writes
	 * the end tag, zips the file and uploads it. It reports success only for an HTTP 200 reply
	 * combined with a factory that ended successfully. Any Throwable reports failure and is
	 * rethrown, and the finally block closes whatever is still open.
	 */
	final void sendContact() throws IOException {
		LogEx.methodStart(tag, "sendContact()");
		URL url = new URL(mUrl);

		HttpURLConnection conn = null;
		OutputStreamWithEndTag outToClose = null;
		FileInputStream inFromClose = null;

		try {
			outToClose = new OutputStreamWithEndTag(Utils.getFileOutputStream(mContext, mFileName));
			
			int endState = 0;
			int count = 0;
			int photoCount = 0;
			boolean isContactWrite2FileFinish = false;
			boolean isPhotoWrite2FileFinish = false;
			LogEx.d(tag, "wirte2file start");
			while (true) {
				// stopped while writing: abandon the backup
				if (mState == STATE_STOP) {
					outToClose.close();
					outToClose = null;
					// The state is already STATE_STOP here, so setFinishResult records nothing and
					// notifies no one.
					setFinishResult(false, 1, "");
					return;
				}
				ArrayList<Contact> list = mComebackContactFactory.eatContacts();
				if (list.size() > 0) {
					Contact contact = list.get(0);
					int dataType = contact.getDataType();
					// The type bits of the first contact classify the whole batch. Bit 1 adds the
					// batch size to the contact count and bit 2 adds it to the photo count, so a
					// batch with both bits set counts toward both.
					if ((dataType & 1) != 0) {
						count += list.size();
					}	
					if ((dataType & 2) != 0) {
						photoCount += list.size();
						isPhotoWrite2FileFinish = true;
					}
				} 
				LogEx.d(tag, "count == " + count);
				LogEx.d(tag, "photoCount == " + photoCount);
				// An empty batch still produces a Contacts record carrying endState 1 (factory
				// succeeded) or 2 (factory failed), so the stream records how the factory ended.
				if (list.size() == 0) {
					list = new ArrayList<Contact>();
					endState = mComebackContactFactory.isSuccess() ? 1 : 2;
					isPhotoWrite2FileFinish = true;
					isContactWrite2FileFinish = true;
				} 
				Contacts contacts = new Contacts(list, endState);
				contacts.writeToStream(outToClose);
				outToClose.flush();
				onContactWrite2FileCount(count, isPhotoWrite2FileFinish, photoCount, isContactWrite2FileFinish);
				// Example: batches of 3 and 5 with bit 1 set, then an empty batch from a
				// successful factory, write three records with endState 0, 0 and 1 and leave count
				// at 8.
				if (endState != 0) {
					break;
				}
			}
			LogEx.d(tag, "finished send end == " + endState);
			outToClose.writeEndTag();
			outToClose.flush();
			LogEx.d(tag, "wirte2file end");
			outToClose.close();
			outToClose = null;
			
			LogEx.d(tag, "zipFile start");
			// The PUT body is the zipped file, not the raw cache file.
			Utils.zipFile(mContext, mFileName, mZipFileName);
			LogEx.d(tag, "zipFile end");
			
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("PUT");
			conn.setRequestProperty("Content-Type", "");
			conn.setRequestProperty("x-oss-meta-usermeta", "uservalue");  
			// Each read of the reply, including the one inside getResponseCode, may wait up to
			// 30000 ms.
			conn.setReadTimeout(30000);
			
			outToClose = new OutputStreamWithEndTag(conn.getOutputStream());
			byte[] buffer = new byte[10 * 1024];
			int readCount;
			LogEx.d(tag, "sendFile2Service start");
			inFromClose = Utils.getFileInputStream(mContext, mZipFileName);
			// Copies the file in 10 KB chunks and flushes after each chunk.
			while ((readCount = inFromClose.read(buffer, 0, buffer.length)) != -1) {
				outToClose.write(buffer, 0, readCount);
				outToClose.flush();
			}
			LogEx.d(tag, "sendFile2Service end");
			outToClose.close();
			outToClose = null;
			inFromClose.close();
			inFromClose = null;
			LogEx.d(tag, "conn.getResponseCode()");
			int responseCode = conn.getResponseCode();
			LogEx.d(tag, "ResponseCode == " + responseCode);
			boolean error = true;
			// A 200 reply still counts as an error when the factory ended with endState 2.
			if (responseCode == HttpURLConnection.HTTP_OK && endState == 1) {
				error = false;
			}
			if (outToClose != null) {
				outToClose.close();
				outToClose = null;
			}
			if (inFromClose != null) {
				inFromClose.close();
				inFromClose = null;
			}
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
			
			if (!error) {
				setFinishResult(true, 0, "");
			} else {
				setFinishResult(false, 1, "");
			}
		} catch (Throwable e) {
			setFinishResult(false, 1, "");
			throw e;
		} finally {
			// This cleanup covers the early return on stop and any thrown error; on the normal
			// path these references are already null.
			if (outToClose != null) {
				outToClose.close();
				outToClose = null;
			}
			if (inFromClose != null) {
				inFromClose.close();
				inFromClose = null;
			}
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
		
		LogEx.methodEnd(tag, "sendContact()");
	}
	
	/**
	 * Synchronized so that isFinish() and isSuccess() read a consistent pair. After stop() it
	 * changes nothing and sends no callback.
	 */
	final synchronized void setFinishResult(boolean success, int code, String msg) {
		LogEx.methodStart(tag, "setFinishResult()");
		LogEx.d(tag, "success == " + success + " code == " + Integer.toHexString(code) + " message == " + msg);
		if (mState != STATE_STOP) {
			mFinish = true;
			mSuccess = success;
			onContactSenderResult(code, msg);
		}
	}
	
	public synchronized boolean isFinish() {
		return mFinish;
	}
	
	public synchronized boolean isSuccess() {
		return mSuccess;
	}
	
	public void setComebackContactFactory(CloudBackupContactFactory comebackContactFactory) {
		mComebackContactFactory = comebackContactFactory;
	}
	
	public void setListener (ContactSenderListener contactSenderListener) {
		mContactSenderListener = contactSenderListener;
	}
	
	public synchronized void setURL(String url) {
		LogEx.methodStart(tag, "setURL()");
		LogEx.d(url, "url == " + url);
		mUrl = url;
	}
	
	/**
	 * Each call creates and starts a new worker thread. The check in run() only triggers if stop()
	 * ran before the thread began. mFinish is set when run() ends, whether or not a result was
	 * reported.
	 */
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
					CloudBackupContactSender.this.sendContact();
				} catch (Exception e) {
					e.printStackTrace();
					LogEx.e("error", "sendContact e == " + e);
					if (!isFinish()) {
						setFinishResult(false, 1, e.toString());
					}
				}
				mFinish = true;
			}
		};
		mWorkThread.start();
	}
	
	/**
	 * Acts only from STATE_START; a ready or already stopped sender is left unchanged. Failures to
	 * delete the files are ignored.
	 */
	public synchronized void stop() {
		LogEx.methodStart(tag, "stop()");
		if (mState == STATE_START) {
			mState = STATE_STOP;
			try {
				File file = Utils.getFile(mContext, mFileName);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
			}
			try {
				File file = Utils.getFile(mContext, mZipFileName);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
			}
		}
	}
}
