/*
 * Resolves a friend update to one local contact through the two maps DataManager keeps: number to
 * contact ids, then id to contact bean.
 */
package so.contacts.hub.data;

import android.content.Context;

import java.util.Map;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;

/**
 * Finds the local contact a friend update is about: the contacts whose phone numbers have the
 * update's mobile summary, the one with the lowest raw contact id taken. Null when none matches
 * or the contacts are not loaded yet.
 */
public class ContactFinder {

	public static ContactsBean findContact(Context context, UserUpdateNotifyInfo info) {
		DataManager dm = DataManager.getInstance(context);
		Map<String, Map<Integer, String>> byNumber = dm.getContactsMap();
		Map<Integer, ContactsBean> byId = dm.getId2ContactMap();
		// The maps are null until the contacts have been loaded, and a missing mobile summary
		// cannot be looked up.
		if (byNumber == null || byId == null || info.mobile_summary == null) {
			return null;
		}
		Map<Integer, String> ids = byNumber.get(info.mobile_summary);
		if (ids == null) {
			return null;
		}
		ContactsBean found = null;
		// Starting at the largest int lets the first present id win; ids with no bean are skipped,
		// so ids {12, 7} where 7 has no bean give the contact for 12.
		int foundId = Integer.MAX_VALUE;
		for (Integer id : ids.keySet()) {
			ContactsBean bean = byId.get(id);
			if (bean != null && id < foundId) {
				found = bean;
				foundId = id;
			}
		}
		return found;
	}
}
