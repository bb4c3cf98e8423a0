/*
 * Supplies the cursors the CursorHelper base class asks for: loadAll for the unfiltered list,
 * search for typed text, and release to close a result. create must be called first, since both
 * queries use the context it stores.
 */
package so.contacts.hub.data.contacts.helper.search;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import so.search.core.cursor.helper.CursorHelper;
import so.search.core.cursor.helper.callback.LoaderCallbacks;

/**
 * Contact search for the pickers: the full list is every contact sorted by its sort key, a search
 * asks the contacts provider's name filter for the text.
 */
public class CursorHelperImpl extends CursorHelper<Cursor> {

	/**
	 * Both queries use the same columns, so the screen reads either result the same way.
	 */
	private static final String[] PROJECTION = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY,
			Contacts.PHOTO_ID, Contacts.HAS_PHONE_NUMBER };

	private Context context;

	/** Binds to the screen and returns this helper. */
	public CursorHelperImpl create(Context context, LoaderCallbacks<Cursor> callbacks) {
		// The application context is kept so the helper does not hold on to the screen.
		this.context = context.getApplicationContext();
		bind(callbacks);
		return this;
	}

	@Override
	protected Cursor loadAll() {
		return context.getContentResolver().query(Contacts.CONTENT_URI, PROJECTION, null, null,
				Contacts.SORT_KEY_PRIMARY);
	}

	@Override
	protected Cursor search(String text) {
		// The text is encoded as a single path segment, so spaces or slashes in it stay part of
		// the filter.
		Uri uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(text));
		return context.getContentResolver().query(uri, PROJECTION, null, null, Contacts.SORT_KEY_PRIMARY);
	}

	@Override
	protected void release(Cursor result) {
		if (result != null) {
			result.close();
		}
	}
}
