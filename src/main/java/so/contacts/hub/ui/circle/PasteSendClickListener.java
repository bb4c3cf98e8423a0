/*
 * Send button handler for the paste-image dialog built by RoomChatPasteListener. It sends the
 * pasted picture to the activity's current circle and then closes the dialog.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

import so.contacts.hub.helper.MsgSender;
import so.contacts.hub.widget.CommonDialog;

class PasteSendClickListener implements OnClickListener {
	final RoomChatPasteListener owner;
	private final File file;
	private final CommonDialog dialog;
	private final String content;

	PasteSendClickListener(RoomChatPasteListener owner, String content, File file, CommonDialog dialog) {
		this.owner = owner;
		this.content = content;
		this.file = file;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (content.startsWith("http://")) {
			MsgSender.getInstance().sendPictureUrl(owner.activity, content, owner.activity.circleJid, owner.activity.circleLocalId);
		} else {
			MsgSender.getInstance().sendPicture(owner.activity, file.getAbsolutePath(), null, owner.activity.circleJid, owner.activity.circleLocalId);
		}

		// The dialog is dismissed after the send call in both branches.
		dialog.dismiss();
	}
}
