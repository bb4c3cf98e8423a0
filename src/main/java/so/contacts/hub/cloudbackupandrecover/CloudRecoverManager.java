/*
 * Drives a whole restore of contacts from cloud backup on the main thread, with the current
 * instance kept in a static field. start() holds ContactsReloadGate, builds four stages and
 * launches CloudRecoverConversion. The callbacks then chain the stages: snapshot list, then
 * snapshot URL, then the CloudRecoverContactReceiver download, then CloudRecoverContactFactory and
 * CloudRecoverContact2Provider write the contacts. Progress, deletion of local contacts, success
 * and failure are forwarded to the OnRecoverListener. Any failing step calls stop(), which
 * releases the gate, stops all stages and clears the static instance.
 */
package so.contacts.hub.cloudbackupandrecover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import so.contacts.hub.service.ContactsReloadGate;
import so.contacts.hub.ui.cloudbackup.OnRecoverListener;

/**
 * 恢复管理类
 */
public class CloudRecoverManager implements CloudRecoverContactReceiver.ContactReceiverListener, CloudRecoverContact2Provider.ContactRecover2ProviderListener,CloudRecoverConversion.CloudRecoverConversionListener {

	public static final String tag = "CloudRecoverManager";
	public static final String TAG = "CloudRecoverManager";
	
	/**
	 * Replaced by each createInstance() call and set to null by stop(), so getInstance() returns
	 * null once a restore has stopped.
	 */
	private static CloudRecoverManager mThis;
	
	/**
	 * Guards start() and stop(): true from a successful start() until stop(), so the gate is held
	 * and released once per run.
	 */
	private boolean mIsWork = false;
	private WeakReference<Context> mContext;
	/**
	 * Kept strongly, unlike mContext, so the gate can still be released after the weak reference
	 * is cleared.
	 */
	private Context mGateContext;
	private OnRecoverListener onRecoverListener;

	int mContactCountReceived = 0;
	boolean mContactEndReceived = false;
	int mContactPhotoCountReceived = 0;
	boolean mContactPhotoEndReceived = false;
	int mContactCountRecover2Provider = 0;
	boolean mContactRecoverEnd2Provider = false;
	int mContactPhotoCountRecover2Provider = 0;
	boolean mContactPhotoRecoverEnd2Provider = false;
	
	CloudRecoverContactReceiver mCloudRecoverContactReceiver;
	CloudRecoverContact2Provider mCloudRecoverContact2Provider;
	CloudRecoverContactFactory mCloudRecoverContactFactory;
	CloudRecoverConversion mCloudRecoverConversion;
	/**
	 * Created inside start() on the main thread, so every CloudRecoverConversion result is
	 * delivered on the main looper.
	 */
	volatile Handler mHandler;
	
	private CloudRecoverManager() {
	}
	
	/**
	 * 检查是否为主线程，否则抛出异常
	 */
	private static void checkMainThread(){
		if (!isMainThread()){
			throw new RuntimeException("CloudRecoverManager" + "checkMainThread() failed");
		}
	}
	
	/**
	 * 创建实例并设置上下文
	 * @param context 上下文
	 * @return CloudRecoverManager对象
	 */
	public static CloudRecoverManager createInstance(Context context){
		checkMainThread();
		mThis = new CloudRecoverManager();
		mThis.setContext(context);
		return mThis;
	}
	
	/**
	 *  创建实例
	 * @return CloudRecoverManager对象
	 */
	public static CloudRecoverManager createInstance(){
		checkMainThread();
		mThis = new CloudRecoverManager();
		return mThis;
	}
	
	/**
	 * 获取static mThis
	 * @return static CloudRecoverManager
	 */
	public static CloudRecoverManager getInstance(){
		checkMainThread();
		return mThis;
	}
	
	private static boolean isMainThread(){
		return Looper.myLooper().equals(Looper.getMainLooper());
	}
	
	/**
	 * 从服务器接收联系人
	 */
	private void receiveContactsFromServer(){
		LogEx.methodStart(TAG, "receiveContactsFromServer()");
		
		mCloudRecoverContactReceiver.start();
	}
	
	@Override
	public Handler getCallbackHandler(){
		return mHandler;
	}
	
	/**
	 * 获取上下文
	 * @return 上下文
	 */
	public Context getContext(){
		return mContext == null ? null : mContext.get();
	}
	
	@Override
	public void getListPosition(int listPosition) {
		// Called by CloudRecoverConversion right after each URL result, forwarding the chosen
		// snapshot index.
		if(onRecoverListener!=null){
			onRecoverListener.onListPosition(listPosition);
		}
	}
	
	/**
	 * 判断接收数据流程是否完成（联系人/照片是否从服务器接收完、接收完毕后是否从FileIo文件复制到Provider）
	 * @return true:流程完成 / false:流程未完成
	 */
	public boolean isFinish(){
		// Before start() the stages are null and this returns true. After start() it is true only
		// when both the factory and the provider stage report finished; for example, factory done
		// but provider still writing gives false.
		if(mCloudRecoverContactFactory==null || mCloudRecoverContact2Provider==null){
			return true;
		}else{
			if(mCloudRecoverContactFactory.isFinish()==true && mCloudRecoverContact2Provider.isFinish()==true){
				return true;
			}else{
				return false;
			}
		}
	}
	
	@Override
	public void onCloudRecoverConversionRequestListResult(final int resultCode,final String resultMessage,final ArrayList<SnapshotDescription> snapshotDescriptionList) {
		LogEx.methodStart(TAG, "onCloudRecoverConversionRequestListResult()");
		LogEx.d(TAG, "code == " + Integer.toHexString(resultCode) + " message ==" + resultMessage + " snapshotDescriptionList == " + snapshotDescriptionList);
		// On success the listener decides: if choosesSnapshot() is true it receives the whole list to choose
		// from; otherwise the snapshot at index getSnapshotPosition() is requested directly, and an empty or null
		// list stops the flow and is reported as a failure.
		if(resultCode == 0){
			if(onRecoverListener!=null){
				if(onRecoverListener.choosesSnapshot()==true){
					// The listener receives the conversion object so it can call
					// sendRecoverSnapshotRequest with the index the user picks.
					onRecoverListener.onSnapshotList(mCloudRecoverConversion, snapshotDescriptionList);
				}else{
					if (snapshotDescriptionList != null && snapshotDescriptionList.size() > 0) {
						mCloudRecoverConversion.sendRecoverSnapshotRequest(onRecoverListener.getSnapshotPosition());
					} else {
						stop();
						onRecoverListener.onRecoverFailed(resultMessage);
					}
				}
			}
		}else{
			stop();
			if(onRecoverListener != null){
				onRecoverListener.onRecoverFailed(resultMessage);
			}
		}
	}

	@Override
	public void onCloudRecoverConversionRequestURLResult(int resultCode, String resultMessage, String url) {
		LogEx.methodStart(TAG, "onCloudRecoverConversionRequestURLResult()");
		LogEx.d(TAG, "code == " + Integer.toHexString(resultCode) + " message ==" + resultMessage + " url == " + url);
		
		if(resultCode == 0){
			// The URL is set before the receiver is started, so the download begins with it.
			mCloudRecoverContactReceiver.setURL(url);
			receiveContactsFromServer();
		}else{
			stop();
			if(onRecoverListener != null){
				onRecoverListener.onRecoverFailed(resultMessage);
			}
		}
	}

	@Override
	public void onContactReceiverResult(final int resultCode,final String resultMessage) {
		LogEx.methodStart(TAG, "onContactReceiverResult()");
		LogEx.d(TAG, "code == " + Integer.toHexString(resultCode) + " message ==" + resultMessage);
		if(resultCode == 0){
			// 此处，解析服务器数据，生成联系人文件, 开启联系人工厂转写联系人流程
			mCloudRecoverContactFactory.setSaveFileName(mCloudRecoverContactReceiver.getSaveFileName());
			mCloudRecoverContactFactory.start();
			// The factory is started first with the file name the receiver saved, and it is
			// attached to the provider stage before that stage starts.
			mCloudRecoverContact2Provider.setRecoverContactFactory(mCloudRecoverContactFactory);
			mCloudRecoverContact2Provider.start();
		}else{
			stop();
			if(onRecoverListener != null){
				onRecoverListener.onRecoverFailed(resultMessage);
			}
		}
	}

	@Override
	public void onContactRecover2ProviderResult(int resultCode, String resultMessage) {
		LogEx.methodStart(TAG, "!!!!!!!!!!!!onContactRecover2ProviderResult()");
		LogEx.d(TAG, "code == " + Integer.toHexString(resultCode) + " message ==" + resultMessage);
		
		// Only this result ends a successful restore. Unlike failure, success does not call
		// stop(), so the gate stays held until stop() is called.
		if(resultCode == 0){
			if(onRecoverListener != null){
				onRecoverListener.onRecoverDone(resultMessage);
			}
		}else{
			stop();
			if(onRecoverListener != null){
				onRecoverListener.onRecoverFailed(resultMessage);
			}
		}
	}

	@Override
	public void onContactRecoverCount2Provider(int contactCount, boolean contactEnd, final int photoCount, final boolean photoEnd) {
		LogEx.methodStart(TAG, "onContactRecoverCount2Provider()");
		LogEx.d(TAG, "contactCount == " + contactCount + " contactEnd == " + contactEnd + " photoCount ==" + photoCount + " photoEnd == " + photoEnd);
		mContactCountRecover2Provider = contactCount;
		mContactRecoverEnd2Provider = contactEnd;
		mContactPhotoCountRecover2Provider = photoCount;
		mContactPhotoRecoverEnd2Provider = photoEnd;
		
		if(onRecoverListener != null){
			// The counts are kept in fields and passed on with a final true flag for these
			// provider-stage updates.
			onRecoverListener.onRecoverProgress(contactCount, contactEnd, photoCount, photoEnd, true);
		}
	}

	@Override
	public void onDeleteContactFromProviderEnd() {
		LogEx.methodStart(TAG, "onDeleteContactFromProviderEnd()");
		if(onRecoverListener != null){
			onRecoverListener.onDeleteLocalEnd();
		}
	}

	@Override
	public void onDeleteContactFromProviderStrat() {
		LogEx.methodStart(TAG, "onDeleteContactFromProviderStrat()");
		
		if(onRecoverListener != null){
			onRecoverListener.onDeleteLocalStart();
		}
	}
	
	/**
	 * set Context
	 * @param context 上下文
	 */
	public void setContext(Context context) {
		checkMainThread();
		mContext = new WeakReference<Context>(context);
	}
	
	/**
	 * 设置监听器
	 * @param listener 监听器对象
	 */
	public void setOnRecoverListener(OnRecoverListener listener) {
		onRecoverListener = listener;
	}
	
	/**
	 * 服务开始,设置联系人工厂等
	 */
	public boolean start() {
		LogEx.methodStart(TAG, "start()");
		checkMainThread();
		boolean started = false;

		// A second start() while a run is active does nothing and returns false; so does a start()
		// whose context has been collected.
		if (!mIsWork) {
			
			Context context = getContext();
			if(context != null){
				mGateContext = context.getApplicationContext();
				// Held for the whole run and released only in stop().
				ContactsReloadGate.get(mGateContext).hold();
				mIsWork = true;
				mHandler = new Handler();
				mCloudRecoverContactReceiver = new CloudRecoverContactReceiver(context);
				// Listeners are set on each stage before mCloudRecoverConversion.start(), which
				// comes last because it sends the first request of the chain.
				mCloudRecoverContactReceiver.setListener(this);
				mCloudRecoverContact2Provider = new CloudRecoverContact2Provider(context);
				mCloudRecoverContact2Provider.setListener(this);
				
				mCloudRecoverContactFactory = new CloudRecoverContactFactory(context);
				
				mCloudRecoverConversion = new CloudRecoverConversion(context);
				mCloudRecoverConversion.setListener(this);
				mCloudRecoverConversion.start();
				
				LogEx.methodEnd(TAG, "start()");
				started = true;
			}
		}
		
		return started;
	}
	
	/**
	 * 停止服务,关闭联系人工厂等
	 */
	public void stop() {
		LogEx.methodStart(TAG, "stop()");
		checkMainThread();
		// Does nothing unless a run is active, so repeated stop() calls from several failure
		// callbacks release the gate only once.
		if (mIsWork) {
			// Released on the same application context that was used to hold.
			ContactsReloadGate.get(mGateContext).release();
			
			mIsWork = false;
			mCloudRecoverContactReceiver.stop();
			mCloudRecoverConversion.stop();
			mCloudRecoverContactFactory.stop();
			mCloudRecoverContact2Provider.stop();
			mThis = null;
			
			LogEx.methodEnd(TAG, "stop()");
		}
	}
}
