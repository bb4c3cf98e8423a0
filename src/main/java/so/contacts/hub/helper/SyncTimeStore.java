/*
 * Stores the last sync time in milliseconds under one preference key. isSyncedToday reports
 * whether that time falls on today's calendar day in the device's default time zone.
 */
package so.contacts.hub.helper;

import android.content.Context;

import java.util.Calendar;

import so.contacts.hub.prefs.NormalPrefs;

/**
 * 本类用于同步时间存储，注意存储的是毫秒时间
 */
public class SyncTimeStore {
	public static void saveLastSyncTime(Context context, long sync_time) {
		NormalPrefs sp = NormalPrefs.getInstance(context);
		sp.putLong("wechat_last_synchronous_time", sync_time);
	}

	public static boolean isSyncedToday(Context context) {
		boolean isSyned = false;
		long lastSyncTime = getLastSyncTime(context);
		// A stored value of zero or less counts as never synced.
		if (lastSyncTime > 0) {
			Calendar lastSyncCal = Calendar.getInstance();
			lastSyncCal.setTimeInMillis(lastSyncTime);

			long now = System.currentTimeMillis();
			Calendar nowCal = Calendar.getInstance();
			nowCal.setTimeInMillis(now);

			// A stored time later than now, for example after the clock was set back, gives false.
			if (nowCal.before(lastSyncCal)) { // 手机顺移过情况
				isSyned = false;
			} else if ((nowCal.get(Calendar.DAY_OF_MONTH) == lastSyncCal.get(Calendar.DAY_OF_MONTH))
					&& (nowCal.get(Calendar.MONTH) == lastSyncCal.get(Calendar.MONTH))
					&& (nowCal.get(Calendar.YEAR) == lastSyncCal.get(Calendar.YEAR))) {
				isSyned = true;
			}
		}
		return isSyned;
	}

	private static long getLastSyncTime(Context context) {
		NormalPrefs sp = NormalPrefs.getInstance(context);
		return sp.getLong("wechat_last_synchronous_time");
	}
}
