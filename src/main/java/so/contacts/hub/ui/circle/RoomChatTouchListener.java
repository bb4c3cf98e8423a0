/*
 * Touch handler that clears input focus and closes the emotion and image panels on every touch. It
 * returns false so the view still handles the event.
 */
package so.contacts.hub.ui.circle;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class RoomChatTouchListener implements OnTouchListener {

	final RoomChatActivity activity;

	RoomChatTouchListener(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.clearInputFocus();
		activity.hideEmotionPanel();
		activity.hideImagePanel();
		return false;
	}

}
