/*
 * Reloads the photo wall from the first page whenever content under PIC_URI changes; loadPic(0)
 * makes the handler replace items.
 */
package so.contacts.hub.ui.person;

import android.database.ContentObserver;
import android.os.Handler;

class PicUriObserver extends ContentObserver {
	
	final PicListFragment fragment;

	PicUriObserver(PicListFragment fragment,Handler handler) {
		super(handler);
		this.fragment = fragment;
	}
	@Override
	public void onChange(boolean selfChange) {
		fragment.loadPic(0);
	}
}
