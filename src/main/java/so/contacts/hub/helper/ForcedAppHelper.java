/*
 * Stores the state of pushed apps in the forced-app table through the database helper from Config,
 * reports state changes through Config's asynchronous post, and launches apps by package name.
 * notifyStatus does not change the stored row; only recordAppInfo writes it.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import so.contacts.hub.businessbean.ForcedAppInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseRequestData;
import so.contacts.hub.http.bean.ForcedAppStatusReportResponse;

/**
 * Bookkeeping of the apps the server pushes for installation: saves their state, reports each
 * state change to the server, and starts an installed app.
 */
public class ForcedAppHelper {

	private static final String TAG = "ForcedAppHelper";

	/** Saves that the app has been shown to the user (state 1 once it was pending). */
	public static void recordAppInfo(ForcedAppInfo appInfo) {
		// Only a pending app (status 0) is moved to 1; any later state is kept, but the row is
		// written either way.
		if (appInfo.status == 0) {
			appInfo.status = 1;
		}
		Config.getDatabaseHelper().getForcedAppDao().update(appInfo);
	}

	/** Tells the server the app reached the given state (e.g. 5 once installed). */
	public static void notifyStatus(ForcedAppInfo appInfo, int status) {
		// Final so the callback can parse the reply with the same request object.
		final StatusReportRequest request = new StatusReportRequest(appInfo.f_a_id, status);
		Config.asynPost(request.getData(), new Config.CallBack() {
			@Override
			public void onSuccess(String content) {
				ForcedAppStatusReportResponse response = request.getObject(content);
				// A reply that parses but reports failure goes to onFail with the server's remark;
				// a null result is not treated as a failure.
				if (response != null && !response.isSuccess()) {
					onFail(response.error_remark);
				}
			}

			@Override
			public void onFail(String msg) {
				// Failures are only logged, and the report is not retried.
				Log.w(TAG, "status report failed: " + msg);
			}

			@Override
			public void onFinish(Object obj) {
				Log.v(TAG, "status report done");
			}
		});
	}

	/** Starts the app's launcher screen, if it has one. */
	public static void launchApp(Context context, String packageName) {
		// The package manager returns null when the package is not installed or has no launcher
		// screen, and then nothing is started.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// NEW_TASK is needed because the given context may not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** Report of one pushed app's state, action code 60002 (the push list itself is 60001). */
	static class StatusReportRequest extends BaseRequestData<ForcedAppStatusReportResponse> {
		public long f_a_id;
		public int status;

		StatusReportRequest(long f_a_id, int status) {
			super("60002");
			this.f_a_id = f_a_id;
			this.status = status;
		}

		@Override
		protected ForcedAppStatusReportResponse fromJson(String json) {
			// Parses the server reply with the Gson instance of the base class.
			return mGson.fromJson(json, ForcedAppStatusReportResponse.class);
		}

		@Override
		protected ForcedAppStatusReportResponse getNewInstance() {
			return new ForcedAppStatusReportResponse();
		}
	}
}
