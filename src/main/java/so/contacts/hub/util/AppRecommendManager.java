/*
 * Stores the server's app recommendation package as JSON in private preferences, and reports
 * changes of a recommended app's status to the server. savePackage serialises the package with
 * Gson, and getRecommendPackage reads the same key back into the same class, so the two methods
 * must agree on the type. updateStatus first changes the in-memory info and then posts a
 * StatusRequest asynchronously. The reply only affects logging, so the local status stays changed
 * whether or not the report succeeds.
 */
package so.contacts.hub.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import so.contacts.hub.businessbean.AppRecommendInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.ActiveResponseData;
import so.contacts.hub.http.bean.BaseRequestData;
import so.contacts.hub.http.bean.ReportAppRecommendStatusResponse;

/**
 * The app recommendations the server announces with the heartbeat (the kinds of apps to list),
 * kept in the "app_recommend" preferences, and the reports of what the user did with a
 * recommended app (action code 80002; the list itself is 80001).
 */
public class AppRecommendManager {

	private static final String PREFS = "app_recommend";
	private static final String KEY_PACKAGE = "package";

	/** Keeps the recommendation package of a heartbeat reply. */
	public static void savePackage(Context context, ActiveResponseData.AppRecommendPackage pkg) {
		// commit writes synchronously, so the package is stored once savePackage returns; Gson
		// turns a null pkg into the text "null", which reads back as null.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_PACKAGE, new Gson().toJson(pkg)).commit();
	}

	/** The last package announced, or null before any. */
	public static ActiveResponseData.AppRecommendPackage getRecommendPackage(Context context) {
		String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PACKAGE, null);
		// A missing or empty value returns null without calling Gson.
		return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ActiveResponseData.AppRecommendPackage.class);
	}

	/** Notes the app's new state (e.g. 1 when its details were opened) and reports it. */
	public static void updateStatus(AppRecommendInfo info, int status) {
		// Set before the request and never rolled back, so the caller's object shows the new
		// status even if reporting fails.
		info.status = status;
		final StatusRequest request = new StatusRequest(info.id, status);
		Config.asynPost(request.getData(), new Config.CallBack() {
			@Override
			public void onSuccess(String content) {
				// A reply that parses but reports failure goes to onFail so its error_remark is
				// logged like a transport failure; a null response logs nothing.
				ReportAppRecommendStatusResponse response = request.getObject(content);
				if (response != null && !response.isSuccess()) {
					onFail(response.error_remark);
				}
			}

			@Override
			public void onFail(String msg) {
				Log.w("AppRecommendManager", "status report failed: " + msg);
			}

			@Override
			public void onFinish(Object obj) {
				Log.v("AppRecommendManager", "status report done");
			}
		});
	}

	/**
	 * Carries the recommendation id and new status under action code 80002; the two overrides give
	 * the base class the reply type to parse into or to create empty.
	 */
	static class StatusRequest extends BaseRequestData<ReportAppRecommendStatusResponse> {
		public long id;
		public int status;

		StatusRequest(long id, int status) {
			super("80002");
			this.id = id;
			this.status = status;
		}

		@Override
		protected ReportAppRecommendStatusResponse fromJson(String json) {
			return mGson.fromJson(json, ReportAppRecommendStatusResponse.class);
		}

		@Override
		protected ReportAppRecommendStatusResponse getNewInstance() {
			return new ReportAppRecommendStatusResponse();
		}
	}
}
