/*
 * Confirms turning contact matching off: it dismisses the dialog, disables matching on the current
 * user, passes 2 to ContactActions.setUseContact, refreshes the activity's match status and shows
 * a toast.
 */
package so.contacts.hub.ui.friendupdate;

import android.view.View;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.widget.CommonDialog;

class DisableMatchClickListener implements View.OnClickListener {

	private final CommonDialog dialog;
	final FriendUpdateActivity activity;

	DisableMatchClickListener(FriendUpdateActivity a, CommonDialog d) {
		activity = a;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Config.getUser().enableContactMatch(false);
		ContactActions.setUseContact(2);
		// The status refresh comes after the user flag change, so it reads the new state.
		activity.showMatchStatus();
		Toast.makeText(activity, R.string.message_use_contact_off,
				Toast.LENGTH_LONG).show();
	}
}
