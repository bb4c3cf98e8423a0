/*
 * Runs a contact backup to the cloud as a chain of callbacks on the main thread. start() builds a
 * contact factory, a contact sender and a conversion helper, then starts the conversion request. A
 * successful URL result gives the URL to the sender and starts the factory and then the sender.
 * The sender's success sends a completion request carrying the last reported written counts, and
 * the completion result reports done or failed to the OnBackupListener. Any nonzero code calls
 * stop(), which stops all three components and clears the static instance that createInstance set.
 */
package so.contacts.hub.cloudbackupandrecover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import so.contacts.hub.ui.cloudbackup.OnBackupListener;

/**
 * 手机云端备份管理者 class:CloudBackupManager 该类代码仅在UI线程执行
 */
public class CloudBackupManager implements CloudBackupContactFactory.ContactFactoryListener,
		CloudBackupContactSender.ContactSenderListener, CloudBackupConversion.CloudBackupConversionListener {
	public static final String TAG = "CloudBackupManager";

	public static final String tag = "CloudBackupManager";
	// 联系人发送者
	CloudBackupContactSender mComebackContactSender;

	// 联系人工厂
	CloudBackupContactFactory mComebackContactFactory;

	// 发送请求
	CloudBackupConversion mCloudBackupConversion;

	// 上下文
	private volatile WeakReference<Context> mContext;

	// 本类消息处理
	volatile Handler mHandler;

	// 是否开始工作
	private boolean mIsWork = false;

	/**
	 * Stays -1 until the factory reports a total through onContactCount.
	 */
	int mContactCount = -1; // 联系人（名片）的总数量

	int mContactCountWithPhoto = -1; // 联系人（名片）的有相片总数量

	/**
	 * Overwritten by each onContactWrite2FileCount call rather than summed, then passed to the
	 * completion request.
	 */
	int mContactCountSent = 0; // 联系人（名片）的已经发了的数量

	boolean mContactEndSent = false; // 联系人（名片）发完了吗？

	int mContactPhotoCountSent = 0; // 带相片联系人（名片）的已经发了的数量

	boolean mContactPhotoEndSent = false; // 联系人（名片）的相片发完了吗？

	private OnBackupListener onbackupListener;

	/**
	 * 此类只能通过工厂方法获得实例（新实例、获得全局实例）
	 */
	private CloudBackupManager() {

	}

	/**
	 * 检查是否主線程
	 */
	private static void checkMainThread() {
		// Throwing here makes calls from other threads fail at once, since none of the fields are
		// synchronized.
		if (!isMainThread()) {
			throw new RuntimeException("CloudBackupManager" + "checkMainThread() failed");
		}
	}

	/**
	 * 工厂方法（仅创建对象）
	 * 
	 * @return
	 */
	public static CloudBackupManager createInstance() {
		checkMainThread();
		// Each call replaces the instance that getInstance returns; any earlier instance is not
		// stopped here.
		mThis = new CloudBackupManager();
		return mThis;
	}

	/**
	 * 工厂方法（仅创建对象）
	 * 
	 * @param context
	 * @return
	 */
	public static CloudBackupManager createInstance(Context context) {
		checkMainThread();
		mThis = new CloudBackupManager();
		// Only a weak reference is kept, so start() returns false if this context has been
		// collected.
		mThis.setContext(context);
		return mThis;
	}

	/**
	 * 获得对象
	 * 
	 * @return
	 */
	public static CloudBackupManager getInstance() {
		checkMainThread();
		// Returns null before any createInstance call and after stop() has run.
		return mThis;
	}

	/**
	 * 是不是主線程
	 * 
	 * @return
	 */
	private static boolean isMainThread() {
		return Looper.myLooper().equals(Looper.getMainLooper());
	}

	/**
	 * 管理者对象
	 */
	private static CloudBackupManager mThis;

	/**
	 * 发送联系人到服务器
	 */
	 
	private void sendContact2Server() {
	    LogEx.methodStart(CloudBackupManager.TAG, "sendContacts2Server()");
		// The factory is started before the sender, which was handed this factory in start().
		mComebackContactFactory.start();
		mComebackContactSender.start();
	}

	/**
	 * 获得回调
	 */
	@Override
	public Handler getCallbackHandler() {
		// Null until start() has created the handler.
		return mHandler;
	}

	/**
	 * 获得上下文
	 * 
	 * @return
	 */
	public Context getContext() {
		return mContext == null ? null : mContext.get();
	}

	/**
	 * 是否结束
	 */
	public boolean isFinish() {
		// Also reports finished before start() has built the components, and as soon as either the
		// sender or the factory reports finished.
		return mComebackContactSender == null || mComebackContactFactory == null || mComebackContactSender.isFinish()
				|| mComebackContactFactory.isFinish();
	}

	/**
	 * 完成备份回调
	 * 
	 * @param code
	 * @param message
	 */
	@Override
	public void onCloudBackupConversionCompleteRequestResult(int code, String message) {
	    LogEx.methodStart(CloudBackupManager.TAG, "!!!!!!!!!!onCloudBackupConversionCompleteRequestResult()");
	    LogEx.d(CloudBackupManager.TAG, "code == " + Integer.toHexString(code) + " message ==" + message);
		// 0 is the only success code; any other value stops the backup and reports message as the
		// failure.
		if (code == 0) {
		    if (null != onbackupListener) {
		        this.onbackupListener.onBackupDone(message);
            }
		} else {// 其它错误
			stop();
			if (null != onbackupListener) {
			    this.onbackupListener.onBackupFailed(message);
            }
		}
	}

	/**
	 * 获得URL
	 * 
	 * @param code
	 * @param message
	 * @param url
	 */
	@Override
	public void onCloudBackupConversionRequestResult(int code, String message, String url) {
	    LogEx.methodStart(CloudBackupManager.TAG, "onCloudBackupConversionRequestResult()");
	    LogEx.d(CloudBackupManager.TAG, "code == " + Integer.toHexString(code) + " message ==" + message + " url == " + url);
		if (code == 0) {
			// The URL must be set before sendContact2Server starts the sender.
			mComebackContactSender.setURL(url);
			sendContact2Server();
		} else {// 其它错误
			stop();
			if (null != onbackupListener) {
			    this.onbackupListener.onBackupFailed(message);
            }
		}
	}
	
	/**
	 * 名片总数
	 */
	@Override
	public void onContactCount(int count) {
	    LogEx.methodStart(CloudBackupManager.TAG, "onContactCount");
	    LogEx.d(CloudBackupManager.TAG, "count == " + count);
	    mContactCount = count;
	    if (null != onbackupListener) {
	        this.onbackupListener.onContactCount(mContactCount);
        }
	}
	/**
	 * 有相片（带相片）的名片总数
	 */
	@Override
	public void onContactCountWithPhoto(int count) {
	    LogEx.methodStart(CloudBackupManager.TAG, "onContactCountWithPhoto");
	    LogEx.d(CloudBackupManager.TAG, "count == " + count);
	    mContactCountWithPhoto = count;
	    if (null != onbackupListener) {
	        this.onbackupListener.onContactCountWithPhoto(mContactCountWithPhoto);
        }
	}
	/**
	 * 构造联系人的回调
	 */
	@Override
	public void onContactFactoryResult(int code, String message) {
	    LogEx.methodStart(CloudBackupManager.TAG, "onContactFactoryResult()");
	    LogEx.d(CloudBackupManager.TAG, "code == " + Integer.toHexString(code) + " message ==" + message);
		// A success code needs no action here, because completion is driven by the sender's
		// result.
		if (code != 0) {// 其它错误
			stop();
			if (null != onbackupListener) {
			    this.onbackupListener.onBackupFailed(message);
            }
		}
	}

	/**
	 * 发送联系人的回调
	 */
	@Override
	public void onContactSenderResult(int code, String message) {
	    LogEx.methodStart(CloudBackupManager.TAG, "onContactSenderResult()");
	    LogEx.d(CloudBackupManager.TAG, "code == " + Integer.toHexString(code) + " message ==" + message);
		if (code == 0) {
		    // The counts come from the most recent onContactWrite2FileCount, e.g. 120 contacts and
		    // 30 photos if that was the last report.
		    mCloudBackupConversion.sendBackupCompleteRequest(mContactCountSent, mContactPhotoCountSent);
		} else {// 其它错误
			stop();
			if (null != onbackupListener) {
			    this.onbackupListener.onBackupFailed(message);
            }
		}
	}
	
	/**
	 * 联系人（名片）
	 */
	@Override
	public void onContactWrite2FileCount(int contactCount, boolean contactEnd,
            int photoCount, boolean photoEnd) {
	    LogEx.methodStart(CloudBackupManager.TAG, "onContactSendCount");
	    LogEx.d(CloudBackupManager.TAG, "contactCount == " + contactCount + " contactEnd == " + contactEnd + " photoCount == " + photoCount + " photoEnd == " + photoEnd);
	    // Each report replaces the previous values, so the fields always hold the latest totals.
	    mContactCountSent = contactCount;
	    mContactEndSent = contactEnd;
	    mContactPhotoCountSent = photoCount;
	    mContactPhotoEndSent = photoEnd;
	    if (null != onbackupListener) {
            this.onbackupListener.onBackupProgress(contactCount, contactEnd, photoCount, photoEnd);
        }
	}

	/**
	 * 设置上下文
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		checkMainThread();
		mContext = new WeakReference<Context>(context);
	}

	/**
	 * 设置监听器;
	 * 
	 * @param onbackupListener
	 */
	public void setOnBackupListener(OnBackupListener onbackupListener) {
	    // May be set or cleared at any time, because every callback checks for null before using
	    // it.
	    this.onbackupListener = onbackupListener;
	}

	/**
	 * 开始
	 * 
	 * @return
	 */
	public boolean start() {
	    LogEx.methodStart(CloudBackupManager.TAG, "start()");
		checkMainThread();
		// Returns false without side effects if a backup is already running or the context is
		// gone.
		if (mIsWork == false) {
			Context context = getContext();
			if (context != null) {
				mIsWork = true;
				// Created here on the main thread, so the handler is bound to the main looper and
				// is exposed to the components through getCallbackHandler.
				mHandler = new Handler();
				// 创建联系人工厂
				mComebackContactFactory = new CloudBackupContactFactory(context);
				mComebackContactFactory.setListener(this);

				// 创建联系人发送者
				mComebackContactSender = new CloudBackupContactSender(context);
				mComebackContactSender.setComebackContactFactory(mComebackContactFactory);
				mComebackContactSender.setListener(this);

				// 创建URL获得工具
				mCloudBackupConversion = new CloudBackupConversion(context);
				mCloudBackupConversion.setListener(this);

				// Only the URL request starts here; the rest of the chain begins in
				// onCloudBackupConversionRequestResult.
				mCloudBackupConversion.start();
				LogEx.methodEnd(CloudBackupManager.TAG, "start()");
				return true;
			}
		}
		return false;
	}

	/**
	 * 停止
	 */
	public void stop() {
	    LogEx.methodStart(CloudBackupManager.TAG, "stop()");
		checkMainThread();
		// The guard makes repeated calls from several failure callbacks harmless after the first
		// one.
		if (mIsWork == true) {
			mIsWork = false; 
			mComebackContactSender.stop();
			mComebackContactFactory.stop(); 
			mCloudBackupConversion.stop();
			// After this, getInstance returns null, so a new backup needs createInstance again.
			mThis = null;
			LogEx.methodEnd(CloudBackupManager.TAG, "stop()");
		}
	}
	 
}
