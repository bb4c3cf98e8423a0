/*
 * Handles confirming that the user leaves a chat room: it cancels the dialog, removes the circle
 * for roomId through CircleChatManager and closes the room screen.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.view.View;

import so.contacts.hub.circle.CircleChatManager;
import so.contacts.hub.ui.circle.RoomChatActivity;
import so.contacts.hub.widget.CommonDialog;

class RoomLeaveClickListener implements View.OnClickListener {

	private final CommonDialog dialog;
	private final Context context;
	private final String roomId;

	RoomLeaveClickListener(CommonDialog dialog, Context context, String roomId) {

		this.dialog = dialog;
		this.context = context;
		this.roomId = roomId;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		// The context is cast to RoomChatActivity right after this, so any other context throws
		// ClassCastException.
		CircleChatManager.getInstance().removeCircle(context, roomId);
		((RoomChatActivity) context).finish();

	}
}
