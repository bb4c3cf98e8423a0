/*
 * Routes a choice from the avatar source list: item 0 takes a photo and item 1 picks an image. Any
 * other item does nothing more, and the dialog is dismissed in every case.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.widget.CommonDialog;

class AvatarSourceClickListener implements AdapterView.OnItemClickListener {
	final EditProfileActivity activity;
	private final CommonDialog dialog;

	AvatarSourceClickListener(EditProfileActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			activity.takePhoto();
		} else if (position == 1) {
			activity.pickImage();
		}

		dialog.dismiss();
	}
}
