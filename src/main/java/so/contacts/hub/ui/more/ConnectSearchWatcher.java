/*
 * Refilters the contacts list after each edit of the search text. The displayed list is emptied,
 * the selection cleared and the unbind panel hidden first, then the list is refilled and sorted
 * before the adapter is notified.
 */
package so.contacts.hub.ui.more;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;

import so.contacts.hub.core.Config;

class ConnectSearchWatcher implements TextWatcher {

	final ContactsSNSConnectActivity connectActivity;

	ConnectSearchWatcher(ContactsSNSConnectActivity activity) {
		this.connectActivity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void afterTextChanged(Editable s) {
		connectActivity.displayedContacts.clear();
		ArrayList results = new ArrayList();
		String input = s.toString();
		connectActivity.contactsAdapter.setSelectedPosition(-1);
		connectActivity.unbindPanel.setVisibility(View.INVISIBLE);
		// Empty input restores every contact from allContacts; any other input collects the
		// matches from searchContacts into a temporary list, which is then copied in.
		if (TextUtils.isEmpty(input)) {
			connectActivity.displayedContacts.addAll(connectActivity.allContacts);
			connectActivity.sortContacts();
			connectActivity.contactsAdapter.notifyDataSetChanged();
		} else {
			// sectionSelect is sized to Config.SECTION_ADD_CONTACTS and handed to searchContacts;
			// its contents are not read here.
			int sectionSelect[] = new int[Config.SECTION_ADD_CONTACTS.length];
			connectActivity.searchContacts(input, results, sectionSelect);
			connectActivity.displayedContacts.addAll(results);
			connectActivity.sortContacts();
			connectActivity.contactsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
