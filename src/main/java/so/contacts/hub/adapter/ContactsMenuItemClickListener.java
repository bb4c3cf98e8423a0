/*
 * Acts on the choice made in a comment's menu dialog, which it always dismisses first. Row 0 opens
 * RenrenCommentActivity to reply to that comment's author and row 1 copies the comment text to the
 * clipboard, with a toast. Everything is reached through parent.owner, the comment holder, and
 * parent.owner.owner, which holds the activity and the status being commented on.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.sns.RenrenCommentActivity;
import so.contacts.hub.widget.CommonDialog;

class ContactsMenuItemClickListener implements AdapterView.OnItemClickListener {
	final ContactsMenuClickListener parent;
	private final CommonDialog dialog;
	ContactsMenuItemClickListener(ContactsMenuClickListener parent, CommonDialog dialog) {
		this.parent =parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
		dialog.dismiss();
		Intent intent;
		// Any position other than 0 or 1 only dismisses the dialog.
		switch (position) {
		case 0:
			// The reply screen gets the status with its user, content and owner ids, and starts
			// with the reply text prefilled with the comment author's name.
			intent =new Intent(parent.owner.owner.activity, RenrenCommentActivity.class);
			intent.putExtra(ConstantsParameter.STATUS, parent.owner.owner.status);
			intent.putExtra(ConstantsParameter.UID, parent.owner.owner.status.user.id);
			intent.putExtra(ConstantsParameter.CONTENTID, parent.owner.owner.status.getContentId());
			intent.putExtra(ConstantsParameter.OWERID, parent.owner.owner.status.getOwnerId());
			intent.putExtra(ConstantsParameter.STATUS_REPLY_CONTENT, "回复"+parent.owner.comment.name+": ");
			// A status with a media type is also flagged with COMMENTABLUM.
			if (parent.owner.owner.status.media_type !=null)
				intent.putExtra(ConstantsParameter.COMMENTABLUM, true);
			
			// Started with request code 1, so the activity receives the result.
			parent.owner.owner.activity.startActivityForResult(intent, 1);
			break;
		case 1:
			ClipboardManager clipBoard = (ClipboardManager) parent.owner.owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipBoard.setText(parent.owner.contentView.getText().toString());
			Toast.makeText(parent.owner.owner.activity, R.string.copy_sucess, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
