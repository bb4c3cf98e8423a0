/*
 * Click handler that closes the emotion and image panels, then hides the soft keyboard using the
 * message list's window token.
 */
package so.contacts.hub.ui.circle;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

class RoomChatHideKeyboardListener implements OnClickListener {
	final RoomChatActivity activity;

	RoomChatHideKeyboardListener(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideEmotionPanel();
		activity.hideImagePanel();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it explicitly.
		imm.hideSoftInputFromWindow(activity.messageList.getWindowToken(),
				InputMethodManager.HIDE_IMPLICIT_ONLY);

	}

}
