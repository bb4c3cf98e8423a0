/*
 * Holds the app's process-wide services behind static accessors. The constructor, run once with
 * the application, stores the context, the main-thread handler and the screen width. The user, the
 * two database helpers and the HTTP client are then created lazily from that context on first use.
 * Requests go through the HTTP client either on the calling thread or on a five-thread pool, and
 * their answers are handed back on the main thread. Weibo sign-in, section indexes for contact
 * lists and sign-out are built on the same pieces; sign-out wipes the user and both databases
 * before broadcasting LOGOUT.
 */
package so.contacts.hub.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvezo.core.AppBase;
import com.obvezo.core.bean.Indexable;
import com.obvezo.core.image.loader.ImageWorker;
import com.obvezo.core.weibo.AuthDialog;
import com.obvezo.core.weibo.AuthListener;
import com.obvezo.core.weibo.OAuthToken;
import com.obvezo.core.weibo.ResponseException;
import com.obvezo.core.weibo.SnsApi;
import com.obvezo.core.weibo.WeiboException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.database.PtCircleDbHelper;
import so.contacts.hub.database.PutaoDbHelper;
import so.contacts.hub.http.ApiHttpClient;

/**
 * The app's core: the signed-in user, the two databases, the worker pool and the requests to the
 * app's server. Created once by ContactsApp.onCreate; everything else reaches it statically.
 */
public class Config {

	private static final String TAG = "Config";

	/**
	 * Answer of a request to the app's server. onSuccess gets the response body, onFail the
	 * reason of a failure; onFinish carries a result that a caller hands on by itself.
	 */
	public interface CallBack {
		void onSuccess(String content);

		void onFail(String msg);

		void onFinish(Object obj);
	}

	/** Index letters of the contact pickers: A to Z, then "#" for every other key. */
	public static final String[] SECTION_ADD_CONTACTS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/** Index of the contacts list: the starred block first, then the letters. */
	public static final String[] SECTION_CONTACTS = { "★", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/** Index of the contacts tab: starred, groups, the letters, and the other contacts last. */
	public static final String[] SECTION_CONTACTS_GROUP = { "★", "☰", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
			"#" };

	/** Heartbeat interval in milliseconds; the server may change it with active_m_s. */
	public static int HEART_BEAT_DELAY = 10 * 60 * 1000;

	/** 1 while one of the app's screens is in front, else 0; sent with every request. */
	public static int STATE = 0;

	/** Set when the app itself writes to the system contacts, so observers can tell. */
	public static boolean modifyFromApp = false;

	/**
	 * Replaced in the constructor by the display's width in pixels; 480 is what readers see before
	 * that.
	 */
	public static int widthPixels = 480;

	/**
	 * Application context, set in the constructor; every lazy getter and both server url getters
	 * dereference it, so none of them may run before Config is built.
	 */
	public static Context mContext;

	/**
	 * One shared Gson instance; Gson is thread-safe, so any thread may use it.
	 */
	public static final Gson mGson = new Gson();

	private static Config instance;

	/**
	 * user and the three helpers below are created on first request by synchronized static
	 * getters, so each exists once per process.
	 */
	private static User user;

	private static PutaoDbHelper databaseHelper;

	private static PtCircleDbHelper circleDBHelper;

	private static ApiHttpClient apiHttp;

	/**
	 * At most five tasks run at once and further ones wait in the queue, which is why a long post
	 * may take a thread of its own.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);

	/**
	 * Handler on the main looper, whatever thread runs the constructor; asynPost delivers every
	 * answer through it.
	 */
	private static Handler mainHandler;

	private final ContactsApp app;

	private ImageWorker imageLoader;

	public Config(ContactsApp app) {
		this.app = app;
		// the library's side of the app (caches, executor, user agent) works with the same app
		AppBase.Instance().setApplication(app);
		instance = this;
		mContext = app.getApplicationContext();
		mainHandler = new Handler(Looper.getMainLooper());
		widthPixels = app.getResources().getDisplayMetrics().widthPixels;
	}

	public static Config Instance() {
		return instance;
	}

	public ContactsApp getApplication() {
		return app;
	}

	/**
	 * The image loader the screens share for network pictures (avatars of SNS friends).
	 */
	public synchronized ImageWorker getImageLoader() {
		// Synchronized on this Config, so concurrent first calls still build one ImageWorker.
		if (imageLoader == null) {
			imageLoader = new ImageWorker();
		}
		return imageLoader;
	}

	/**
	 * The address of the app's server: one setting, the string resource server_url.
	 */
	public static String getServerUrl() {
		// Read from resources on every call, which needs mContext; before the constructor has run
		// this throws NullPointerException.
		return mContext.getString(R.string.server_url);
	}

	/**
	 * The host of the SNS APIs and their sign-in (Sina under /sina, Tencent under /tencent, Renren
	 * under /renren): one setting, the string resource sns_server_url.
	 */
	public static String getSnsServerUrl() {
		return mContext.getString(R.string.sns_server_url);
	}

	/**
	 * The signed-in user, read from its preferences on first use.
	 */
	public static synchronized User getUser() {
		if (user == null) {
			user = new User(mContext);
		}
		return user;
	}

	public static synchronized PutaoDbHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = new PutaoDbHelper(mContext);
		}
		return databaseHelper;
	}

	public static synchronized PtCircleDbHelper getCircleDBHelper() {
		if (circleDBHelper == null) {
			circleDBHelper = new PtCircleDbHelper(mContext);
		}
		return circleDBHelper;
	}

	public static synchronized ApiHttpClient getApiHttp() {
		if (apiHttp == null) {
			apiHttp = new ApiHttpClient(mContext);
		}
		return apiHttp;
	}

	/**
	 * Runs the task on the shared worker pool.
	 */
	public static void execute(Runnable task) {
		executor.execute(task);
	}

	/**
	 * Posts the request body to the given address on the calling thread and returns the answer.
	 * Throws IOException when the server cannot be reached.
	 */
	public static String requestByPost(String url, HttpEntity data) throws IOException {
		// Blocks the caller's thread until the whole body has been read.
		return getApiHttp().post(url, data).execute().readBody();
	}

	/**
	 * Posts the request body to the app's server on a worker thread; the answer reaches the
	 * callback on the main thread, onSuccess with the body, onFail when the post failed.
	 */
	public static void asynPost(HttpEntity data, CallBack callBack) {
		asynPost(data, callBack, false);
	}

	/**
	 * As asynPost(data, callBack); a long request (ownThread true) runs on a thread of its own
	 * so that it does not hold a place in the shared pool.
	 */
	public static void asynPost(final HttpEntity data, final CallBack callBack, boolean ownThread) {
		Runnable post = new Runnable() {
			@Override
			public void run() {
				// error is set only when the post threw; otherwise onSuccess gets whatever body
				// came back, null included.
				String content = null;
				String error = null;
				try {
					content = requestByPost(getServerUrl(), data);
				} catch (IOException e) {
					Log.e(TAG, "post failed", e);
					error = mContext.getString(R.string.network_unavailable);
				} catch (RuntimeException e) {
					Log.e(TAG, "post failed", e);
					error = mContext.getString(R.string.network_unavailable);
				}
				final String result = content;
				final String reason = error;
				// Both outcomes are posted to the main thread, so callbacks may touch views; the
				// null check runs there too.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack == null) {
							return;
						}
						if (reason == null) {
							callBack.onSuccess(result);
						} else {
							callBack.onFail(reason);
						}
					}
				});
			}
		};
		if (ownThread) {
			new Thread(post, "asynPost").start();
		} else {
			executor.execute(post);
		}
	}

	/**
	 * As asynPost(data, callBack), from a screen: with a context, a failure is also shown to the
	 * user as a toast, and with a loading text a progress dialog shows until the answer is in.
	 */
	public static void asynPost(final Context context, String loadingText, HttpEntity data,
			final CallBack callBack) {
		final ProgressDialog dialog;
		// A dialog is shown only for an Activity with a loading text; it is indeterminate and
		// cannot be cancelled, so only an answer removes it.
		if (context instanceof Activity && loadingText != null) {
			dialog = ProgressDialog.show(context, null, loadingText, true, false);
		} else {
			dialog = null;
		}
		asynPost(data, new CallBack() {
			@Override
			public void onSuccess(String content) {
				dismiss();
				if (callBack != null) {
					callBack.onSuccess(content);
				}
			}

			@Override
			public void onFail(String msg) {
				dismiss();
				// The toast is shown for any non-null context, Activity or not, before the
				// caller's onFail runs.
				if (context != null) {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
				if (callBack != null) {
					callBack.onFail(msg);
				}
			}

			// asynPost itself calls only onSuccess or onFail; onFinish is passed on unchanged and
			// does not touch the dialog.
			@Override
			public void onFinish(Object obj) {
				if (callBack != null) {
					callBack.onFinish(obj);
				}
			}

			private void dismiss() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Fills sectionPositions with, for each entry of SECTION_ADD_CONTACTS, the position of the
	 * first item filed under it. The items come sorted by key; a letter with no items points at
	 * the next filled letter, or at the end of the list.
	 */
	public static void getIndex(List<? extends Indexable> items, int[] sectionPositions) {
		int size = items.size();
		int item = 0;
		// One pass over the items serves all sections: item only moves forward, so the cost is
		// items plus sections. Example: keys Bob, Carl, zed and 123 fall in sections 1, 2, 25 and
		// 26, giving A 0, B 0, C 1, D to Z 2, and # 3. Items that are not sorted give wrong
		// positions, not an error.
		for (int section = 0; section < sectionPositions.length; section++) {
			while (item < size && sectionOf(items.get(item).getSortKey()) < section) {
				item++;
			}
			sectionPositions[section] = item;
		}
	}

	/**
	 * The first character, upper-cased, decides: A to Z give 0 to 25, and a null, empty or
	 * non-letter key goes to the last section, "#", at index 26.
	 */
	private static int sectionOf(String sortKey) {
		if (sortKey != null && sortKey.length() > 0) {
			char c = Character.toUpperCase(sortKey.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return c - 'A';
			}
		}
		return SECTION_ADD_CONTACTS.length - 1;
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 7 dip at
		// density 1.5 is 10.5, plus 0.5 is 11.0, cast to 11.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Signs in to the given weibo network (1 Sina, 2 Tencent) through its client's web page; the result
	 * reaches the callback.
	 */
	public static void longinSns(final Activity activity, int snsType, final CallBack callBack) {
		// snsType must be 1 or 2, because getWeibo returns null for any other type and the next
		// line would then fail; callBack must not be null either.
		SnsApi weibo = getUser().getWeibo(snsType);
		weibo.setAuthListener(new AuthListener() {
			@Override
			public void onComplete(OAuthToken token) {
				// Tokens carry either uid or userId; uid wins when both are set.
				String uid = token.uid != null ? token.uid : token.userId;
				// the same form as the SSO sign-in hands over: uid&token&refresh token&expiry
				callBack.onSuccess(uid + "&" + token.accessToken + "&" + token.refreshToken + "&"
						+ token.expiresIn);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				callBack.onFail(e.getMessage());
			}

			@Override
			public void onError(ResponseException e) {
				callBack.onFail(e.getMessage());
			}

			@Override
			public void onCancel() {
				callBack.onFail(activity.getString(R.string.sns_login_cancelled));
			}
		});
		// Sina answers with a redirect url to parse, Tencent with a list of parameters
		new AuthDialog(activity, weibo, snsType == 1 ? 1 : 2).show();
	}

	/**
	 * Signs the user out: the stored user is wiped, the user's data in both databases is
	 * dropped, and the screens hear of it through the LOGOUT broadcast.
	 */
	public static void logout() {
		// The user is wiped first, then every user table of both databases, and only then is the
		// broadcast sent, so receivers of LOGOUT find nothing left to show.
		getUser().clear();
		PutaoDbHelper helper = getDatabaseHelper();
		helper.getRelationshipDao().deleteAll();
		helper.getSnsUserDao().deleteAll();
		helper.getMatchResultDao().deleteAll();
		helper.getStatusTable().clearAll();
		helper.getPersonTimelineDao().deleteAllStatuses();
		helper.getUserUpdateNotifyDao().deleteAll();
		PtCircleDbHelper circleHelper = getCircleDBHelper();
		circleHelper.getCircleDao().clearAll();
		circleHelper.getMsgDao().clearAll();
		circleHelper.getPicStore().clearAll();
		mContext.sendBroadcast(new Intent(ConstantsParameter.LOGOUT));
	}
}
