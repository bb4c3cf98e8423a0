/*
 * Reads the system call log through a ContentResolver and turns its rows into CallLog and CallInfo
 * objects. getRecentCallsLog groups every call by normalized number, newest first, and hands the
 * grouped map and key order to DataManager and ContactsApp. getSingleCallLogByUri builds one entry
 * from the first row of a given uri, hasNewCall checks for unread missed calls, and deleteCallInfo
 * removes one row by id. getCallLogPoint scores contacts by how recently they were called. Names
 * come from DataManager's phone-to-name map, where getData1 gives the name and getData2 the raw
 * contact id.
 */
package so.contacts.hub.businessbean.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.CallInfo;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.HotRadar;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.helper.ContactsUtils;

public class CallLogDBImpl extends CallLog {

	/**
	 * Call log provider URI shared by every query here; the selections refer to its date, type,
	 * new and duration columns.
	 */
	private final String CALL_LOG_URI = "content://call_log/calls";

	@Override
	public void getRecentCallsLog(Context context)
	{
		// keyList records each number in first-seen order; since rows arrive date desc, it lists
		// numbers by their latest call, which the map alone cannot keep.
		Map<String, CallLog> callLogMap = new HashMap<String, CallLog>();
		List<String> keyList = new ArrayList<String>();

		// May be null; every lookup below is guarded, so without it names fall back to the
		// provider's cached name.
		Map<String, ObjectItem> phone2NameMap = DataManager.getInstance(context).getPhone2NameMap();

		ContentResolver cr = context.getContentResolver();
		Uri allCalls = Uri.parse(CALL_LOG_URI);
		Cursor c = null;
		try {
			// Sorting date desc makes the first row of each number its latest call, which is why
			// lastdate, lasttype and lastDuration are set only when the entry is created.
			c = cr.query(allCalls, null, null, null, " date desc ");

			if (c != null) {
				while (c.moveToNext()) {
					String id = c.getString(c
							.getColumnIndex(android.provider.CallLog.Calls._ID));
					String type_str = c.getString(c
							.getColumnIndex(android.provider.CallLog.Calls.TYPE));
					String phone = c.getString(c
							.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
					long dateint = c.getLong(c
							.getColumnIndex(android.provider.CallLog.Calls.DATE));
					String duration = c.getString(c
							.getColumnIndex(android.provider.CallLog.Calls.DURATION));
					String name = c.getString(c
							.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));

					// Grouping key: rows whose numbers normalize to the same string merge into one
					// entry, e.g. three calls to one number give count 3 and three CallInfo items.
					String p = ContactsUtils.normalizePhoneNumber(phone);
					String date = dateint + "";

					if (callLogMap.containsKey(p)) {
						CallLog callLog = callLogMap.get(p);
						int count = callLog.getCount();
						count++;
						// Older rows only fill a name that is still empty, so a name from the
						// contacts map or a newer row is kept.
						if (TextUtils.isEmpty(callLog.getName())) {
							callLog.setName(name);
						}
						// 已有记录
						// 往calls里面加
						callLog.setCount(count);
						List<CallInfo> callInfos = callLog.getCalls();
						CallInfo callInfo = new CallInfo();
						callInfo.setDate(date);
						callInfo.setTime(duration);
						callInfo.setType(type_str);
						callInfo.setNumber(phone);
						callInfo.setId(id);
						callInfo.setAddress(callLog.getAddress());
						callInfos.add(callInfo);
						callLog.setCalls(callInfos);
					} else {
						List<CallInfo> callInfos = new ArrayList<CallInfo>();
						// 新记录
						CallLog callLog = new CallLogDBImpl();
						if (phone2NameMap != null) {
							ObjectItem item = phone2NameMap.get(p);
							if (item != null) {
								// A matching contact overrides the cached name for a new entry.
								name = item.getData1();

							}

						}
						callLog.setName(name);
						callLog.setNumber(phone);
						callLog.setLastdate(date);
						callLog.setLasttype(type_str);
						callLog.setLastDuration(duration);
						callLog.setCount(1);
						CallInfo callInfo = new CallInfo();
						callInfo.setDate(date);
						callInfo.setTime(duration);
						callInfo.setType(type_str);
						callInfo.setNumber(phone);
						callInfo.setId(id);
						callInfo.setAddress(callLog.getAddress());
						callInfos.add(callInfo);
						callLog.setCalls(callInfos);

						callLogMap.put(p, callLog);
						keyList.add(p);

					}
				}
			}

		} catch (Exception e) {
			// A failing query is printed and swallowed; whatever was grouped before the failure is
			// still published below.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// Both DataManager and the application object receive keyList and callLogMap, so readers
		// of either see the same grouping.
		DataManager.getInstance(context).setCallKeyList(keyList);
		DataManager.getInstance(context).setCallLogMap(callLogMap);
		// Callers pass an activity or the application object.
		ContactsApp mApp = (ContactsApp) context.getApplicationContext();
		if (mApp != null) {
			mApp.setSelectedIds(keyList);
			mApp.setCallLogs(callLogMap);
		}
	}

	/**
	 * Returns null when the cursor is null or empty; otherwise an entry with count 1 from the
	 * first row. Unlike getRecentCallsLog it also sets raw_contact_id by parsing getData2 as an
	 * int, so a non-numeric value throws NumberFormatException to the caller.
	 */
	public CallLog getSingleCallLogByUri(Context context, Uri uri) {
		CallLog callLog = null;
		Map<String, ObjectItem> phone2NameMap = DataManager.getInstance(context).getPhone2NameMap();

		ContentResolver cr = context.getContentResolver();
		Uri allCalls = uri;
		Cursor c = null;
		c = cr.query(allCalls, null, null, null, " date desc ");

		if (c != null && c.moveToFirst()) {
			String id = c.getString(c.getColumnIndex(android.provider.CallLog.Calls._ID));
			String type_str = c.getString(c.getColumnIndex(android.provider.CallLog.Calls.TYPE));
			String phone = c.getString(c.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
			long dateint = c.getLong(c.getColumnIndex(android.provider.CallLog.Calls.DATE));
			String duration = c.getString(c.getColumnIndex(android.provider.CallLog.Calls.DURATION));
			String name = c.getString(c.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));

			String p = ContactsUtils.normalizePhoneNumber(phone);
			String date = dateint + "";
			List<CallInfo> callInfos = new ArrayList<CallInfo>();
			// 新记录
			callLog = new CallLogDBImpl();
			if (phone2NameMap != null) {
				ObjectItem item = phone2NameMap.get(p);
				if (item != null) {
					name = item.getData1();
					callLog.setRaw_contact_id(Integer.parseInt(item.getData2()));
				}
			}
			callLog.setName(name);
			callLog.setNumber(phone);
			callLog.setLastdate(date);
			callLog.setLasttype(type_str);
			callLog.setLastDuration(duration);
			callLog.setCount(1);
			CallInfo callInfo = new CallInfo();
			callInfo.setDate(date);
			callInfo.setTime(duration);
			callInfo.setType(type_str);
			callInfo.setNumber(phone);
			callInfo.setId(id);
			callInfo.setAddress(callLog.getAddress());
			callInfos.add(callInfo);
			callLog.setCalls(callInfos);

			c.close();
		}
		return callLog;
	}

	/**
	 * True only when at least one row has type 3 (CallLog.Calls.MISSED_TYPE) and new 1; any query
	 * error yields false.
	 */
	public boolean hasNewCall(Context context)
	{
		try {
			Cursor c = context.getContentResolver().query(Uri.parse(CALL_LOG_URI), null,
					"type = ? and new = ?", new String[] { "3", "1" }, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						return true;
					}
				} finally {
					c.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True when the provider reports at least one deleted row for info's id; info must not be
	 * null.
	 */
	public boolean deleteCallInfo(Context context, CallInfo info) {
		boolean success = false;
		Uri deleteUri = Uri.parse(CALL_LOG_URI);
		success = context.getContentResolver().delete(deleteUri, "_id=?", new String[] { info.getId() }) > 0;
		return success;
	}

	/**
	 * Sums a score per raw contact id over calls in the last days days, skipping missed calls and
	 * calls of zero duration; days should be positive, since days = 0 makes the float division
	 * give NaN or infinity.
	 */
	public Map<String, HotRadar> getCallLogPoint(Context context, int days, long curTime) {

		Map<String, HotRadar> callLogPoint = new HashMap<String, HotRadar>();
		ContentResolver cr = context.getContentResolver();
		Uri allCalls = Uri.parse(CALL_LOG_URI);
		Cursor c = null;
		c = cr.query(allCalls, null, " date > ? and type != ? and duration > ?", new String[] {
				(curTime - days * 86400000L) + "", "3", "0" }, " date desc ");
		if (c != null) {
			Map<String, ObjectItem> phone2NameMap = DataManager.getInstance(context).getPhone2NameMap();
			while (c.moveToNext()) {
				String phone = c.getString(c.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
				// The lookup key here comes from formatPhoneNumber, not normalizePhoneNumber as
				// elsewhere, so only numbers whose formatted form is a map key are scored.
				phone = ContactsUtils.formatPhoneNumber(phone);

				if (phone2NameMap != null) {
					ObjectItem item = phone2NameMap.get(phone);
					if (item != null) {
						long callTime = c.getLong(c.getColumnIndex(android.provider.CallLog.Calls.DATE));
						// more recent calls weigh more, up to 6 points per call
						float point = (days - (int) ((curTime - callTime) / (1000 * 86400))) * 1.0f / days * 6;
						HotRadar radarInfo = null;
						String raw_contact_id = item.getData2();
						// Keyed by raw contact id, so calls to several numbers of one contact add
						// into one HotRadar, named from the first call scored.
						if (callLogPoint.containsKey(raw_contact_id)) {
							radarInfo = callLogPoint.get(raw_contact_id);
							radarInfo.point += point;
						} else {
							radarInfo = new HotRadar();
							radarInfo.raw_contact_id = raw_contact_id;
							radarInfo.name = item.getData1();
							radarInfo.point = point;
						}
						callLogPoint.put(raw_contact_id, radarInfo);

					}

				}
			}
			c.close();
		}

		return callLogPoint;
	}

}
