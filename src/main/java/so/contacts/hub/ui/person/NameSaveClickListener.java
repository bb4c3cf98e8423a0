/*
 * Checks the typed name and, if it passes, posts it in the first argument of the update request
 * with NameUpdateCallback for the reply, then closes the dialog. A failure toasts the message and
 * leaves the dialog open.
 */
package so.contacts.hub.ui.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvezo.core.util.StringUtils;
import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.PostUserInfoRequestData;
import so.contacts.hub.widget.CommonDialog;

class NameSaveClickListener implements View.OnClickListener {
	final EditProfileActivity activity;
	private final EditText nameInput;
	private final CommonDialog dialog;

	NameSaveClickListener(EditProfileActivity activity, EditText nameInput,
			CommonDialog dialog) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String value = nameInput.getText().toString();
		String message = null;
		if (TextUtils.isEmpty(value)) {
			message = activity
					.getString(R.string.text_input_name_error_empty);
		}

		// isName still runs on empty input, but the null check keeps the more specific empty-name
		// message from being overwritten.
		boolean isName = StringUtils.isName(value);
		if (!isName && message == null) {
			message = activity.getString(R.string.text_input_name_error);
		}

		// message is null only when both checks passed.
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		} else {
			PostUserInfoRequestData request = new PostUserInfoRequestData(value,
					null, null, null, null, null, null, null, null);
			Config.asynPost(request.getData(), new NameUpdateCallback(this, request, value));
			dialog.dismiss();
		}
	}
}
