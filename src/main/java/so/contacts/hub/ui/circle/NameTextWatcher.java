/*
 * Runs after every edit of activity.nameEdit and sets the image of activity.inviteView. Because
 * focus is checked as well as length, text changed while the field is unfocused still shows the
 * pen.
 */
package so.contacts.hub.ui.circle;

import android.text.Editable;
import android.text.TextWatcher;
import so.contacts.hub.R;

/**
 * Switches the action icon beside the circle name while it is edited: the confirm icon while the
 * focused field holds text, the pen icon otherwise (as RoomFileFocusListener does on focus).
 */
class NameTextWatcher implements TextWatcher {

	final RoomFileActivity activity;

	NameTextWatcher(RoomFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A field that has been emptied shows the pen again, even while it has focus.
		if (activity.nameEdit.hasFocus() && s.length() > 0) {
			activity.inviteView.setImageResource(R.drawable.icon_confirm_press);
		} else {
			activity.inviteView.setImageResource(R.drawable.icon_pen);
		}
	}
}
