/*
 * Connects the friend search box to ContactsSNSConnectActivity. Only afterTextChanged acts: it
 * clears the adapter's selection and the bind panel, then passes the whole text of the box to the
 * activity's search.
 */
package so.contacts.hub.ui.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Refilters the SNS friends on each edit of the friend search box: all friends of the current
 * filter when empty, else those whose name matches. The selected friend is cleared, as its index
 * may point at another friend after filtering.
 */
class ConnectSnsSearchWatcher implements TextWatcher {

	final ContactsSNSConnectActivity connectActivity;

	ConnectSnsSearchWatcher(ContactsSNSConnectActivity activity) {
		this.connectActivity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// -1 stands for no selected friend, and it is set before search runs.
		connectActivity.snsUsersAdapter.setSelectedPosition(-1);
		// The bind panel is hidden together with the selection.
		connectActivity.bindPanel.setVisibility(View.INVISIBLE);
		// Called after each edit has been applied, with the full current text rather than the
		// changed part.
		connectActivity.search(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
