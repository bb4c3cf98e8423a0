/*
 * Runs the server side of a contact restore in two steps: start() posts a request for the list of
 * stored snapshots, and sendRecoverSnapshotRequest() then asks for the data address of one
 * snapshot chosen by list index. Replies from Config.asynPost arrive in Config.CallBack methods
 * and become a result code (0 for success, 1 for failure) for the registered
 * CloudRecoverConversionListener. They are delivered on the thread of that listener's callback
 * Handler. The parsed list is kept so the second request can look up the snapshot key. The
 * listener must be set before start(), and stop() makes later replies be dropped.
 */
package so.contacts.hub.cloudbackupandrecover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import so.contacts.hub.core.Config;

/**
 * 转换类
 */
public class CloudRecoverConversion {

	public static final String tag = "CloudRecoverConversion";
	public static final String TAG = "CloudRecoverConversion";
	public static final int STATE_START = 0x0002;
	public static final int STATE_STOP = 0x0004;
	public static final int STATE_READY = 0x0001;
	/**
	 * Read on network callback threads and on the handler thread, so it is volatile. stop() only
	 * moves START to STOP: calling it while READY leaves the state unchanged, and start() sets
	 * START again even after a stop.
	 */
	volatile int mState = STATE_READY;

	private WeakReference<Context> mContext;
	
	CloudRecoverConversionListener mCloudRecoverConversionListener;
	CloudRecoverSnapshotListResponse mCloudRecoverSnapshotListResponse;
	CloudRecoverSnapshotURLResponse mCloudRecoverSnapshotURLResponse;
	
	/**
	 * Constructor
	 * @param context 上下文
	 */
	public CloudRecoverConversion(Context context){
		//reference of context
		this.mContext = new WeakReference<Context>(context);
	}
	
	/**
	 * 回调函数：获取快照列表
	 * @param resultCode 结果码
	 * @param resultMessage 结果信息
	 * @param snapshotDescriptionList 快照数据列表
	 */
	final void onCloudRecoverConversionRequestListResult(final int resultCode, final String resultMessage, final ArrayList<SnapshotDescription> snapshotDescriptionList){
		// mState is checked again when the task runs, so a stop() that happens after posting but
		// before the handler runs the task still suppresses the callback.
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				if (mState!=STATE_STOP){
					mCloudRecoverConversionListener.onCloudRecoverConversionRequestListResult(resultCode, resultMessage, snapshotDescriptionList);
				}
			}
		};
		// If the caller is already on the handler's looper thread, the result is delivered at
		// once; otherwise it is posted to that handler and delivered later.
		if(Looper.myLooper().equals(mCloudRecoverConversionListener.getCallbackHandler().getLooper())){
			task.run();
		}else{
			mCloudRecoverConversionListener.getCallbackHandler().post(task);
		}
	}

	/**
	 * 回调函数：获取快照数据的网址
	 * @param resultCode 结果码
	 * @param resultMessage 结果信息
	 * @param url 网址
	 * @param listPosition 快照列表位置
	 */
	final void onCloudRecoverConversionRequestURLResult(final int resultCode, final String resultMessage, final String url, final int listPosition){
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				if (mState!=STATE_STOP){
					mCloudRecoverConversionListener.onCloudRecoverConversionRequestURLResult(resultCode, resultMessage, url);
					// The list position is reported after the URL result, with the same index the
					// request was sent for.
					mCloudRecoverConversionListener.getListPosition(listPosition);
				}
			}
			
		};
		if(Looper.myLooper().equals(mCloudRecoverConversionListener.getCallbackHandler().getLooper())){
			task.run();
		}else{
			mCloudRecoverConversionListener.getCallbackHandler().post(task);
		}
	}
	
	/**
	 * 发送获取快照列表请求
	 */
	private void sendRecoverSnapshotListRequest(){
		LogEx.methodStart(TAG, "sendRecoverSnapshotListRequest()");
		final CloudRecoverSnapshotListRequest cloudRecoverSnapshotListRequest = new CloudRecoverSnapshotListRequest("100002");
		Config.CallBack callBack = new Config.CallBack() {
			
			@Override
			public void onSuccess(String json) {
				LogEx.d(TAG, "onSuccess json == " + json);

				if (mState != STATE_STOP) {
					// The parsed response is stored so that sendRecoverSnapshotRequest can later
					// take the key of the chosen snapshot from its snapshotList.
					mCloudRecoverSnapshotListResponse = cloudRecoverSnapshotListRequest.getObject(json);
					LogEx.d(TAG, "mCloudRecoverSnapshotListResponse == " + mCloudRecoverSnapshotListResponse);
					
					onCloudRecoverConversionRequestListResult(0, "", mCloudRecoverSnapshotListResponse.snapshotList);
				}
			}
			
			@Override
			public void onFail(String msg) {
				LogEx.d(TAG, "onFail msg == " + msg);
				// Failure reports code 1 with the server message and a null list; the state check
				// happens in the delivered task.
				onCloudRecoverConversionRequestListResult(1, msg, null);
			}
			
			@Override
			public void onFinish(Object resultCode) {
				LogEx.d(TAG, "onFail obj == " + resultCode);
			}
		};
		
		Config.asynPost(cloudRecoverSnapshotListRequest.getData(), callBack, true);
	}
	
	/**
	 * 发送获取快照联系人请求
	 * @param listPosition 快照列表位置
	 */
	public void sendRecoverSnapshotRequest(final int listPosition){
		LogEx.methodStart(TAG, "sendRecoverSnapshotRequest()");
		final CloudRecoverSnapshotRequest cloudRecoverSnapshotRequest = new CloudRecoverSnapshotRequest("100003");
		// Precondition: the list request has succeeded and listPosition is between 0 and
		// snapshotList.size() - 1. For example, with three snapshots, listPosition 2 sends the key
		// of the last one.
		cloudRecoverSnapshotRequest.key = mCloudRecoverSnapshotListResponse.snapshotList.get(listPosition).key;
		
		LogEx.d(TAG, "cloudRecoverSnapshotRequest == " + cloudRecoverSnapshotRequest);

		Config.CallBack callBack = new Config.CallBack() {
			
			@Override
			public void onSuccess(String json) {
				LogEx.d(TAG, "onSuccess json == " + json);

				if (mState != STATE_STOP) {
					mCloudRecoverSnapshotURLResponse = cloudRecoverSnapshotRequest.getObject(json);
					LogEx.d(TAG, "mCloudRecoverSnapshotURLResponse == " + mCloudRecoverSnapshotURLResponse);
					
					// A response with a null url field reports an empty url.
					onCloudRecoverConversionRequestURLResult(0, "", mCloudRecoverSnapshotURLResponse.url == null ? "" : mCloudRecoverSnapshotURLResponse.url.toString(), listPosition);
				}
			}
			
			@Override
			public void onFail(String msg) {
				LogEx.d(TAG, "onFail msg == " + msg);
				// On failure the url passed on is null, while a successful reply with no url field
				// gives an empty string.
				onCloudRecoverConversionRequestURLResult(1, msg, null, listPosition);
			}
			
			@Override
			public void onFinish(Object resultCode) {
				LogEx.d(TAG, "onFail obj == " + resultCode);
			}
		};
		
		Config.asynPost(cloudRecoverSnapshotRequest.getData(), callBack, true);
	}

	/**
	 * 设置监听器
	 * @param listener 监听器对象
	 */
	public synchronized void setListener(CloudRecoverConversionListener listener) {
		mCloudRecoverConversionListener = listener;
	}

	/**
	 * 开启接收流程
	 */
	public synchronized void start(){
		LogEx.methodStart(TAG, "start()");
		
		mState = STATE_START;
		
		sendRecoverSnapshotListRequest();
	}
	
	/**
	 * 停止接收流程
	 */
	public synchronized void stop(){
		LogEx.methodStart(TAG, "stop()");
		
		if(mState==STATE_START){
			mState = STATE_STOP;
		}
	}

	/**
	 * Implemented by CloudRecoverManager; getCallbackHandler picks the thread that all results are
	 * delivered on, and each URL result is followed by getListPosition with the requested index.
	 */
	interface CloudRecoverConversionListener {

		Handler getCallbackHandler();

		void onCloudRecoverConversionRequestListResult(int resultCode, String resultMessage, ArrayList<SnapshotDescription> snapshotDescriptionList);

		void onCloudRecoverConversionRequestURLResult(int resultCode, String resultMessage, String url);
		
		void getListPosition(int listPosition);

	}
}
