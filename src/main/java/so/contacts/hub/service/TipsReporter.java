/*
 * isReportDue and report both read the pending list from the preferences. report does not check
 * the interval itself, so callers decide with isReportDue first. Success removes the list and
 * stamps the time in one commit; failure leaves both untouched for a later try.
 */
package so.contacts.hub.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import so.contacts.hub.businessbean.TipsReport;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.ReportTipsStatusRequest;
import so.contacts.hub.http.bean.ReportTipsStatusResponse;

/**
 * Sends the statuses of the server's tips (shown, clicked, closed) back to the server. The
 * statuses wait in the "tips_report" preferences ("pending", a JSON list of TipsReport) and go out
 * together at most once a day; a successful report empties the list.
 */
class TipsReporter {

	private static final String PREFS = "tips_report";
	private static final String KEY_PENDING = "pending";
	private static final String KEY_LAST_REPORT = "last_report";
	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long REPORT_INTERVAL = 24L * 60 * 60 * 1000;

	/**
	 * Null for a missing or empty string; "[]" parses to an empty list, which the callers treat
	 * the same way.
	 */
	private static List<TipsReport> pending(SharedPreferences prefs) {
		String json = prefs.getString(KEY_PENDING, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return new Gson().fromJson(json, new TypeToken<List<TipsReport>>() {
		}.getType());
	}

	/** True when statuses wait and the last report is at least a day old. */
	static boolean isReportDue(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		List<TipsReport> reports = pending(prefs);
		// last_report defaults to 0, so the first report is due as soon as something waits. A
		// report made 23 hours 59 minutes ago gives 86,340,000, below the interval, so nothing is
		// due.
		return reports != null && !reports.isEmpty()
				&& System.currentTimeMillis() - prefs.getLong(KEY_LAST_REPORT, 0) >= REPORT_INTERVAL;
	}

	/** Posts the waiting statuses; on success they are dropped and the time is kept. */
	static void report(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		final List<TipsReport> reports = pending(prefs);
		if (reports == null || reports.isEmpty()) {
			return;
		}
		final ReportTipsStatusRequest request = new ReportTipsStatusRequest(reports);
		Config.asynPost(request.getData(), new Config.CallBack() {
			@Override
			public void onSuccess(String content) {
				ReportTipsStatusResponse response = request.getObject(content);
				if (response != null && response.isSuccess()) {
					// commit writes synchronously on the callback's thread; removing the key
					// rather than writing an empty list makes pending return null.
					prefs.edit().remove(KEY_PENDING).putLong(KEY_LAST_REPORT, System.currentTimeMillis()).commit();
				} else {
					// A reply that fails to parse or reports failure is routed through onFail, so
					// both paths leave the statuses in place.
					onFail(response == null ? null : response.error_remark);
				}
			}

			@Override
			public void onFail(String msg) {
				Log.w("TipsReporter", "tips report failed, kept for the next try: " + msg);
			}

			@Override
			public void onFinish(Object obj) {
				Log.v("TipsReporter", "tips report done");
			}
		});
	}
}
