/*
 * Each new instance replaces the static one, and getInstance creates an empty instance only when
 * none exists. The activity is held through a WeakReference, so getRegistered returns null once
 * the activity has been collected or when nothing was registered.
 */
package so.contacts.hub.ui.cloudbackup;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记住最近登记的界面: 云备份任务结束后, 通知栏的提示点开时回到这个界面。
 */
public class CloudBackupHelper {

	private static CloudBackupHelper sInstance;

	private WeakReference<Activity> registered;

	public CloudBackupHelper(Activity activity) {
		sInstance = this;
		if (activity != null) {
			register(activity);
		}
	}

	public static synchronized CloudBackupHelper getInstance() {
		if (sInstance == null) {
			sInstance = new CloudBackupHelper(null);
		}
		return sInstance;
	}

	public void register(Activity activity) {
		registered = new WeakReference<Activity>(activity);
	}

	Activity getRegistered() {
		return registered == null ? null : registered.get();
	}
}
