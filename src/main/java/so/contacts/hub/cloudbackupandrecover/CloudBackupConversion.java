/*
 * Drives the server side of a cloud backup with two asynchronous posts through Config.asynPost.
 * start() sends a backup request, and its parsed response is kept in mCloudBackupResponse; its ok
 * code and upload url go to the listener. sendBackupCompleteRequest later reports contact and
 * image counts against that response's path, so it must follow a successful first reply. Results
 * reach the listener on its callback Handler's thread and are dropped after stop().
 */
package so.contacts.hub.cloudbackupandrecover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseResponseData;

public class CloudBackupConversion {

	public final static int STATE_READY = 1;
	public final static int STATE_START = STATE_READY << 1;
	public final static int STATE_STOP = STATE_START << 1;
	
	public final static String TAG = "CloudBackupConversion";
	public final static String tag = "CloudBackupConversion";
	
	interface CloudBackupConversionListener {
		Handler getCallbackHandler();
		void onCloudBackupConversionRequestResult(int code, String msg, String url);
		void onCloudBackupConversionCompleteRequestResult(int code, String msg);
	}
	
	CloudBackupConversionListener mConversionListener;
	CloudBackupResponse mCloudBackupResponse;
	volatile int mState = STATE_READY;
	
	/**
	 * Held through a WeakReference, so this object does not keep the Context alive.
	 */
	private WeakReference<Context> mContext;
	
	public CloudBackupConversion(Context context) {
		mContext = new WeakReference<Context>(context);
	}
	
	final void onCloudBackupConversionCompleteRequestResult(final int ok, final String msg) {
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				if (mState == STATE_STOP) {
					return;
				}
				mConversionListener.onCloudBackupConversionCompleteRequestResult(ok, msg);
			}
		};
		
		// Runs the callback inline when the current thread's looper is the Handler's looper;
		// otherwise it posts it. Either way, the state check happens when the callback runs.
		if (Looper.myLooper().equals(mConversionListener.getCallbackHandler().getLooper())) {
			runnable.run();
		} else{
			mConversionListener.getCallbackHandler().post(runnable);
		}
	}
	
	final void onCloudBackupConversionRequestResult(final int ok, final String msg, final String url) {
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				if (mState == STATE_STOP) {
					return;
				}
				mConversionListener.onCloudBackupConversionRequestResult(ok, msg, url);
			}
		};
		
		if (Looper.myLooper().equals(mConversionListener.getCallbackHandler().getLooper())) {
			runnable.run();
		} else{
			mConversionListener.getCallbackHandler().post(runnable);
		}
	}
	
	private void sendBackupRequest() {

		LogEx.methodStart(TAG, "sendBackupRequest()");
		final CloudBackupRequest request = new CloudBackupRequest("100001");
		Config.asynPost(request.getData(), new Config.CallBack() {

			@Override
			public void onSuccess(String json) {
				LogEx.d(TAG, "onSuccess json == " + json);
				// Success replies that arrive after stop() are dropped here. onFail has no such
				// check, but the callback runnable checks the state itself.
				if (mState == STATE_STOP) {
					return;
				}
				mCloudBackupResponse = request.getObject(json);
				LogEx.d(TAG, "mCloudBackupResponse == " + mCloudBackupResponse);
				// A response with a null url field reports an empty url.
				onCloudBackupConversionRequestResult(mCloudBackupResponse.ok, "", mCloudBackupResponse.url == null ? "" : mCloudBackupResponse.url.toString());
			}

			@Override
			public void onFail(String msg) {
				LogEx.d(TAG, "onFail msg == " + msg);
				// A transport failure is reported as code 1 with an empty url.
				onCloudBackupConversionRequestResult(1, msg, "");
			}

			@Override
			public void onFinish(Object result) {
				LogEx.d(TAG, "onFinish obj == " + result);
			}
			
		}, true);
	}
	
	public void sendBackupCompleteRequest(int contactNumber, int imageNumber) {
		LogEx.methodStart(TAG, "sendBackupCompleteRequest()");
		// Reads mCloudBackupResponse.path, so a backup request must already have succeeded and
		// stored its response.
		final CloudBackupCompleteRequest request = new CloudBackupCompleteRequest("100004", mCloudBackupResponse.path, contactNumber, imageNumber);
		Config.asynPost(request.getData(), new Config.CallBack() {

			@Override
			public void onSuccess(String json) {
				LogEx.d(TAG, "onSuccess json == " + json);
				if (mState == STATE_STOP) {
					return;
				}
				// A refused completion reports code 1 with the server's remark; otherwise the ok
				// code of the earlier backup response.
				BaseResponseData reply = request.getObject(json);
				onCloudBackupConversionCompleteRequestResult(reply.isSuccess() ? mCloudBackupResponse.ok : 1, reply.isSuccess() ? "" : reply.error_remark);
			}

			@Override
			public void onFail(String msg) {
				LogEx.d(TAG, "onFail msg == " + msg);
				onCloudBackupConversionCompleteRequestResult(1, msg);
			}

			@Override
			public void onFinish(Object result) {
				LogEx.d(TAG, "onFinish obj == " + result);
			}
			
		}, true);
	}
	
	public synchronized void setListener(CloudBackupConversionListener conversionListener) {
		mConversionListener = conversionListener;
	}
	
	/**
	 * The state is set to STATE_START before sending so the reply is not suppressed; each call
	 * sends another request.
	 */
	public synchronized void start() {
		LogEx.methodStart(tag, "start()");
		mState = STATE_START;
		sendBackupRequest();
	}

	/**
	 * Acts only from STATE_START. Requests already in flight still complete, but their callbacks
	 * are suppressed.
	 */
	public synchronized void stop() {
		LogEx.methodStart(tag, "stop()");
		if (mState == STATE_START) {
			mState = STATE_STOP;
		}
	}
}
