/*
 * Works in two provider queries: a lookup-key query turns the lookup into a contact id when the
 * bean has none, then a raw contacts query finds that contact's raw contact. The bean is changed
 * in place and nothing is returned. When no id can be found, the bean is left as it was.
 */
package so.contacts.hub.data.contacts.helper.account;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import so.contacts.hub.businessbean.ContactsBean;

/**
 * Fills in the raw contact id of a picked contact that came without one (e.g. from a search
 * result), from its contact id or, failing that, its lookup key.
 */
public class BackCloseHelper {

	public static void resolveRawContactId(Context context, ContactsBean info) {
		// A positive id counts as already resolved, so no query runs.
		if (info.getRaw_contact_id() > 0) {
			return;
		}
		String contactId = info.get_id();
		if (TextUtils.isEmpty(contactId) && !TextUtils.isEmpty(info.lookup)) {
			Cursor c = context.getContentResolver().query(
					android.net.Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, info.lookup),
					new String[] { Contacts._ID }, null, null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						contactId = c.getString(0);
					}
				} finally {
					c.close();
				}
			}
		}
		if (TextUtils.isEmpty(contactId)) {
			return;
		}
		Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.CONTACT_ID + " = ?", new String[] { contactId }, RawContacts._ID);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					info.setRaw_contact_id(c.getInt(0));
				}
			} finally {
				c.close();
			}
		}
	}
}
