/*
 * Posts the remark text from the dialog in the eighth argument of the update request, with all
 * others null, and RemarkUpdateCallback handles the reply. The text is not validated, so empty
 * text is sent, and the dialog closes before the reply.
 */
package so.contacts.hub.ui.person;

import android.content.DialogInterface;
import android.widget.EditText;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

class RemarkInputListener implements DialogInterface.OnClickListener {
	final EditProfileActivity activity;
	private final EditText remarkInput;

	RemarkInputListener(EditProfileActivity activity, EditText remarkInput) {
		this.activity = activity;
		this.remarkInput = remarkInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String value = remarkInput.getText().toString();
		PostUserInfoRequestData request = new PostUserInfoRequestData(null,
				null, null, null, null, null, null, value, null);
		Config.asynPost(request.getData(), new RemarkUpdateCallback(this, request, value));
		dialog.dismiss();
	}
}
