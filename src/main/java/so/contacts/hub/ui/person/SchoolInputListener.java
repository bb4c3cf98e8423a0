/*
 * Posts the school text from the dialog in the second argument of the update request, with all
 * others null, and SchoolUpdateCallback handles the reply. Empty text is sent unchecked, and the
 * dialog closes without waiting.
 */
package so.contacts.hub.ui.person;

import android.content.DialogInterface;
import android.widget.EditText;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

class SchoolInputListener implements DialogInterface.OnClickListener {
	final EditProfileActivity activity;
	private final EditText schoolInput;

	SchoolInputListener(EditProfileActivity activity, EditText schoolInput) {
		this.activity = activity;
		this.schoolInput = schoolInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String value = schoolInput.getText().toString();
		PostUserInfoRequestData request = new PostUserInfoRequestData(null,
				value, null, null, null, null, null, null, null);
		Config.asynPost(request.getData(), new SchoolUpdateCallback(this, request, value));
		dialog.dismiss();
	}
}
