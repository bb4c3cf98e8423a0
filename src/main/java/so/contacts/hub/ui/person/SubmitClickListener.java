package so.contacts.hub.ui.person;

import android.view.View;

/**
 * Forwards the click to activity.showInputDialog(), the dialog for adding a phone.
 */
class SubmitClickListener implements View.OnClickListener {
	final EditProfileActivity activity;

	SubmitClickListener(EditProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showInputDialog();
	}
}
