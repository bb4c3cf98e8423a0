/*
 * Reacts to focus changes on the chat input. Gaining focus closes the emotion and image panels and
 * pins the message list to its end. Losing focus lets the list stay where the user scrolled.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.ListView;

class RoomChatFocusListener implements OnFocusChangeListener {

	final RoomChatActivity activity;

	RoomChatFocusListener(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			activity.hideEmotionPanel();
			activity.hideImagePanel();

			activity.messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			// Selecting position messages.size() jumps to the end of the list.
			activity.messageList.setSelection(activity.messages.size());
		} else {
			activity.messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		}

	}

}
