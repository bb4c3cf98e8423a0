/*
 * resolveIntent checks the action first and the data URI second, returning early as soon as a case
 * is settled. Only contacts-provider URIs need toRawContactUri, which may query the contacts
 * provider twice: once through lookupContact and once for the raw contacts.
 */
package so.contacts.hub.list;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import java.util.List;

import so.contacts.hub.ui.contacts.EditContactsActivity;

/**
 * Reads the intent that opened the person card. The app's own requests (no action, or MAIN, with
 * extras) are served as they are. ACTION_VIEW of a call-log entry or of a contact is served as
 * "view contact": a raw-contact URI is kept, while a contact or lookup URI is turned into the
 * URI of its first raw contact (the card works with raw contact ids). ACTION_VIEW of any other
 * data is served with the data left on the intent. ACTION_INSERT and ACTION_EDIT are handed on
 * to the contact editor. Other actions are not served.
 */
public class IntentParser {

	private final Context context;

	public IntentParser(Context context) {
		this.context = context;
	}

	public ContactsRequest resolveIntent(Intent intent) {
		ContactsRequest request = new ContactsRequest();
		String action = intent.getAction();
		if (action == null || Intent.ACTION_MAIN.equals(action)) {
			request.setValid(true);
			return request;
		}
		if (Intent.ACTION_INSERT.equals(action) || Intent.ACTION_EDIT.equals(action)) {
			request.setValid(true);
			// The copy keeps the action, data and extras and is only retargeted at
			// EditContactsActivity.
			request.setRedirectIntent(new Intent(intent).setClass(context, EditContactsActivity.class));
			return request;
		}
		if (!Intent.ACTION_VIEW.equals(action)) {
			return request;
		}
		request.setValid(true);
		Uri data = intent.getData();
		// A view with no data or no authority stays valid with ACTION_DEFAULT, as does a view of
		// any authority not matched below.
		if (data == null || data.getAuthority() == null) {
			return request;
		}
		if (CallLog.AUTHORITY.equals(data.getAuthority())) {
			request.setActionCode(ContactsRequest.ACTION_VIEW_CONTACT);
			request.setContactUri(data);
		} else if (ContactsContract.AUTHORITY.equals(data.getAuthority())) {
			Uri rawUri = toRawContactUri(data);
			if (rawUri != null) {
				request.setActionCode(ContactsRequest.ACTION_VIEW_CONTACT);
				request.setContactUri(rawUri);
			} else {
				// A contact that has no raw contact, or a lookup key that no longer matches, makes
				// the request invalid.
				request.setValid(false);
			}
		}
		return request;
	}

	/** The raw-contact URI for a raw-contact, contact or lookup URI; null if none is found. */
	private Uri toRawContactUri(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (!segments.isEmpty() && "raw_contacts".equals(segments.get(0))) {
			return uri;
		}
		Uri contactUri = uri;
		// A lookup URI such as contacts/lookup/<key>/<id> has "lookup" as its second segment;
		// lookupContact turns it into a contacts/<id> URI.
		if (segments.size() >= 2 && "lookup".equals(segments.get(1))) {
			contactUri = ContactsContract.Contacts.lookupContact(context.getContentResolver(), uri);
			if (contactUri == null) {
				return null;
			}
		}
		long contactId = ContentUris.parseId(contactUri);
		// Sorted by _ID, so for a contact with raw contacts 30 and 12 the first row, 12, is
		// returned as raw_contacts/12.
		Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.CONTACT_ID + " = ?", new String[] { String.valueOf(contactId) }, RawContacts._ID);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? ContentUris.withAppendedId(RawContacts.CONTENT_URI, c.getLong(0)) : null;
		} finally {
			// Closed in finally so the cursor is released on both the found and the not-found
			// paths.
			c.close();
		}
	}
}
