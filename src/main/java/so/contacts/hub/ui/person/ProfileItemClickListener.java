/*
 * Passes a click on to the activity's delete confirmation, for the user id fixed at construction.
 */
package so.contacts.hub.ui.person;

import android.view.View;

class ProfileItemClickListener implements View.OnClickListener {
	final EditProfileActivity activity;
	private final long userId;

	ProfileItemClickListener(EditProfileActivity activity, long userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		activity.showDeleteConfirm(userId);
	}
}
