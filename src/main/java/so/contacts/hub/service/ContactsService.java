/*
 * onCreate publishes the service through instance and appContext, registers its receivers, loads
 * the circles and starts the heartbeat by posting message 2 to ContactsHeartbeatHandler. onDestroy
 * removes that message and every receiver again. Server replies arrive in callbacks that are
 * handed this service, and the handle methods here turn them into further requests, circle updates
 * and notices. A pushed app moves through status 0 (shown to the user), 2 (downloading) and 3
 * (downloaded, installer opened). Each status is saved to the forced-app table and reported with
 * ForcedAppHelper.notifyStatus.
 */
package so.contacts.hub.service;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.ForcedAppInfo;
import so.contacts.hub.circle.CircleChatManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ForcedAppHelper;
import so.contacts.hub.helper.ForcedAppNotifier;
import so.contacts.hub.http.bean.ActiveRequestData;
import so.contacts.hub.http.bean.ForcedAppRecommendRequest;
import so.contacts.hub.http.bean.GetCircleNotifyRequest;
import so.contacts.hub.http.bean.GetCircleNotifyResponse.CircleNotify;
import so.contacts.hub.http.bean.QueryCircleInfoRequestData;
import so.contacts.hub.http.bean.UserUpdateNotifyRequest;
import so.contacts.hub.ui.MainActivity;

/**
 * The app's long-running background service while a user is signed in. It keeps the heartbeat
 * with the server (which answers with the next requests to make), keeps the circles' chat link
 * and data up, turns circle invitations and removals into notices, and handles the apps the
 * server pushes for installation (notices, downloads, install tracking). While it runs it also
 * listens for connectivity changes (reconnect, tips report) and the screen turning off.
 */
public class ContactsService extends Service {

	private static final String TAG = "ContactsService";
	private static final String NOTICE_CHANNEL = "circle_notice";

	/** Notice ids: invited into a circle, removed from one, a circle dissolved. */
	static final int NOTICE_INVITED = 9001;
	static final int NOTICE_KICKED = 9002;
	static final int NOTICE_DISMISSED = 9003;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
	 * is not running.
	 */
	private static ContactsService instance;
	/**
	 * Static so code without a service reference can use it; null until the first onCreate and not
	 * cleared in onDestroy.
	 */
	public static Context appContext;

	Handler heartbeatHandler;
	int heartBeatDelay;
	private PackageChangeReceiver packageReceiver;
	private BroadcastReceiver downloadReceiver;
	private NetworkChangeReceiver networkReceiver;
	private ReportTipsReceiver tipsReceiver;
	private ScreenReceiver screenReceiver;

	public static ContactsService getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		heartBeatDelay = Config.HEART_BEAT_DELAY;
		heartbeatHandler = new ContactsHeartbeatHandler(this);

		packageReceiver = new PackageChangeReceiver(this);
		IntentFilter packages = new IntentFilter();
		packages.addAction(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, and a filter without this scheme would not
		// match them.
		packages.addDataScheme("package");
		registerReceiver(packageReceiver, packages, Context.RECEIVER_EXPORTED);

		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The download manager broadcasts every finished download, not only this app's. -1
				// stands for a missing extra, and onDownloadComplete returns without acting when
				// the id matches no pushed app.
				onDownloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
			}
		};
		registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
				Context.RECEIVER_EXPORTED);

		// Connectivity and screen broadcasts reach only receivers registered at run time.
		networkReceiver = new NetworkChangeReceiver();
		tipsReceiver = new ReportTipsReceiver();
		IntentFilter connectivity = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, connectivity);
		// Both receivers take the same connectivity filter, so each gets its own copy of every
		// change.
		registerReceiver(tipsReceiver, connectivity);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

		initBusinessData();
		// onDestroy removes messages with this same code, so the two must stay in step.
		heartbeatHandler.sendEmptyMessage(2);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is null when the system restarts the sticky service; an id of 0 means no
		// download was asked for.
		long forcedAppId = intent == null ? 0 : intent.getLongExtra("forced_app_recommend_id", 0);
		if (forcedAppId != 0) {
			downloadForcedApp(forcedAppId);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Only pending heartbeat messages are removed; one already being handled still finishes.
		heartbeatHandler.removeMessages(2);
		// Every receiver registered in onCreate must be unregistered here, and only those:
		// unregistering one that was never registered throws IllegalArgumentException.
		unregisterReceiver(packageReceiver);
		unregisterReceiver(downloadReceiver);
		unregisterReceiver(networkReceiver);
		unregisterReceiver(tipsReceiver);
		unregisterReceiver(screenReceiver);
		instance = null;
		super.onDestroy();
	}

	/**
	 * Reloads the circles from the database into the app's memory and (re)connects the circles'
	 * chat, for a signed-in user.
	 */
	public void initBusinessData() {
		// Without a user or its mobiles, nothing is loaded and the chat is not started.
		if (Config.getUser() == null || TextUtils.isEmpty(Config.getUser().mobiles)) {
			return;
		}
		ContactsApp app = (ContactsApp) getApplicationContext();
		List<CircleInfo> circles = Config.getCircleDBHelper().getCircleDao().getAllCircles();
		// A null list leaves the map in memory untouched; an empty one clears it.
		if (circles != null) {
			// Clearing and refilling happen under the map's own lock, so readers locking the same
			// map never see it half-filled. Circles that share a room id keep only the last one.
			synchronized (app.getCircleInfos()) {
				app.getCircleInfos().clear();
				for (CircleInfo circle : circles) {
					app.getCircleInfos().put(circle.getRoom_id(), circle);
				}
			}
		}
		// Runs on every call, including the reloads after a removal or dissolution.
		CircleChatManager.getInstance().startIm(appContext);
	}

	/** One heartbeat: tells the server the app is alive; the reply may ask for more requests. */
	void requestActiveData() {
		ActiveRequestData request = new ActiveRequestData();
		Config.asynPost(request.getData(), new ActiveCallBack(this, request));
	}

	/** Asks the server for the apps it wants installed (answered in handleForcedAppList). */
	void checkForcedApps() {
		ForcedAppRecommendRequest request = new ForcedAppRecommendRequest();
		Config.asynPost(request.getData(), new ForcedAppCallBack(this, request));
	}

	/** Makes the requests the server named in a reply's next_code list. */
	void handleNotifyCodes(List<String> codes) {
		// Codes are handled in order, each independently; an unknown code is only logged.
		for (String code : codes) {
			if ("30012".equals(code)) {
				GetCircleNotifyRequest request = new GetCircleNotifyRequest();
				Config.asynPost(request.getData(), new CircleNotifyCallBack(this, request));
			} else if ("20009".equals(code)) {
				UserUpdateNotifyRequest request = new UserUpdateNotifyRequest(1);
				Config.asynPost(request.getData(), new UserUpdateCallBack(this, request));
			} else if ("60001".equals(code)) {
				checkForcedApps();
			} else {
				Log.i(TAG, "next code not handled here: " + code);
			}
		}
	}

	/**
	 * Circle events: an invitation fetches the circle (CircleInfoCallBack saves it and shows the
	 * notice); a removal or dissolution marks the circle so and shows its notice.
	 */
	void handleCircleNotifies(List<CircleNotify> notifies) {
		for (CircleNotify notify : notifies) {
			switch (notify.type) {
			case CircleInfo.CIRCLE_STATUS_INVITE_IN:
				QueryCircleInfoRequestData request = new QueryCircleInfoRequestData(notify.circle_local_id);
				Config.asynPost(request.getData(), new CircleInfoCallBack(this, request, notify));
				break;
			case CircleInfo.CIRCLE_STATUS_KICK_OUT:
			case CircleInfo.CIRCLE_STATUS_DISMISS:
				// The status is saved first because initBusinessData rebuilds the in-memory
				// circles from the database; the notice names op_u_id.
				Config.getCircleDBHelper().getCircleDao().updateStatus(notify.circle_local_id, notify.type);
				initBusinessData();
				showCircleNotice(notify.type == CircleInfo.CIRCLE_STATUS_KICK_OUT ? NOTICE_KICKED : NOTICE_DISMISSED,
						notify.op_u_id);
				break;
			default:
				Log.i(TAG, "circle notify type not handled: " + notify.type);
				break;
			}
		}
	}

	/** Posts the circle notice with the given id, naming who did it; a tap opens the app. */
	void showCircleNotice(int noticeId, String name) {
		int text;
		// Any id other than NOTICE_INVITED and NOTICE_KICKED gets the dissolved text.
		switch (noticeId) {
		case NOTICE_INVITED:
			text = R.string.circle_notice_invited;
			break;
		case NOTICE_KICKED:
			text = R.string.circle_notice_kicked;
			break;
		default:
			text = R.string.circle_notice_dismissed;
			break;
		}
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists with the same id does nothing, so calling this
		// for every notice is harmless.
		nm.createNotificationChannel(new NotificationChannel(NOTICE_CHANNEL, getString(R.string.circle_notice_channel),
				NotificationManager.IMPORTANCE_DEFAULT));
		Intent open = new Intent(this, MainActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(this, NOTICE_CHANNEL)
				.setSmallIcon(R.drawable.status_icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(text, name == null ? "" : name))
				.setContentIntent(PendingIntent.getActivity(this, noticeId, open, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true)
				.build();
		nm.notify(noticeId, notification);
	}

	/** Shows each newly pushed app that is still pending: type 3 as a recommendation, others as a notice. */
	void handleForcedAppList(List<ForcedAppInfo> apps) {
		ForcedAppNotifier notifier = new ForcedAppNotifier();
		for (ForcedAppInfo app : apps) {
			// Only status 0 is shown; type 3 passes mode 1 to the notifier and every other type
			// passes mode 0.
			if (app.status == 0) {
				notifier.show(appContext, app, app.type == 3 ? 1 : 0);
			}
		}
	}

	/** Downloads the pushed app the user chose (state 2) and reports it. */
	private void downloadForcedApp(long faId) {
		ForcedAppInfo app = Config.getDatabaseHelper().getForcedAppDao().getByFaId(faId);
		// With no record or no download URL nothing happens and the status stays unchanged.
		if (app == null || TextUtils.isEmpty(app.down_load_url)) {
			return;
		}
		DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(app.down_load_url));
		request.setTitle(app.app_name);
		// The enqueue id is stored so the completion broadcast can be matched back to this app in
		// onDownloadComplete.
		app.download_id = dm.enqueue(request);
		app.status = 2;
		Config.getDatabaseHelper().getForcedAppDao().update(app);
		ForcedAppHelper.notifyStatus(app, 2);
	}

	/** A pushed app's package has arrived (state 3): hands it to the package installer. */
	private void onDownloadComplete(long downloadId) {
		// Downloads that belong to no pushed app are ignored.
		ForcedAppInfo app = Config.getDatabaseHelper().getForcedAppDao().getByDownloadId(downloadId);
		if (app == null) {
			return;
		}
		app.status = 3;
		Config.getDatabaseHelper().getForcedAppDao().update(app);
		ForcedAppHelper.notifyStatus(app, 3);
		DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// Null when the download did not succeed, in which case no installer is opened.
		Uri file = dm.getUriForDownloadedFile(downloadId);
		if (file != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(file, "application/vnd.android.package-archive");
			// NEW_TASK is needed to start an activity from a service, and the read grant lets the
			// installer open the download's content URI.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(install);
		}
	}
}
