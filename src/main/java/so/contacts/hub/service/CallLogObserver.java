/*
 * Fills in a missed call's duration from the times the call popup was shown and hidden. When the
 * call log changes, onChange schedules message 2 and then calls updateCallDuration. That method
 * takes the static show and hide times on PhoneService. It writes their difference to the newest
 * call-log entry only if that entry is a missed call with duration 0.
 */
package so.contacts.hub.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

/**
 * 通话记录观察者(通话记录变化时,为最近一条时长为0的未接来电记录补上本次通话的时长)
 */
class CallLogObserver extends ContentObserver {
	final DataManagerService service;

	public CallLogObserver(DataManagerService service, Handler handler, Context context) {
		super(handler);
		this.service = service;
	}

	private void updateCallDuration() {
		long showTime = PhoneService.lastShowTime;
		long hideTime = PhoneService.lastHideTime;

		// Whole seconds between ringing and idle. For example, shown at 1000 ms and hidden at 6500
		// ms gives 5500 / 1000 = 5.
		long duration = (hideTime - showTime) / 1000;
		// Both times are cleared before the check, so a show/hide pair is used at most once, even
		// when nothing is written.
		PhoneService.lastShowTime = 0;
		PhoneService.lastHideTime = 0;

		if (showTime == 0 || hideTime == 0 || duration <= 0) {
			return;
		}

		Cursor cursor = service.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null,
				null, "_id desc");
		// Only the newest call is looked at, because the query sorts by _id descending; it
		// is updated only if it is a missed call and its duration is still 0.
		if (cursor != null && cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			long callDuration = cursor.getLong(cursor.getColumnIndex("duration"));
			if (type == CallLog.Calls.MISSED_TYPE && callDuration == 0) {
				ContentValues cv = new ContentValues();
				cv.put("duration", duration);
				service.getContentResolver().update(CallLog.Calls.CONTENT_URI, cv, "_id = " + id, null);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Removing the message before re-sending keeps a single message 2 pending, fired 10 ms
		// after the latest change.
		service.handler.removeMessages(2);
		service.handler.sendEmptyMessageDelayed(2, 10);
		updateCallDuration();
	}
}
