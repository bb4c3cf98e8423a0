/*
 * Checks the typed email with StringUtils.isEmail; on failure it toasts an error and keeps the
 * dialog open. Otherwise it posts the email in the fifth argument of the update request, with
 * EmailUpdateCallback for the reply, and closes the dialog.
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

class EmailSaveClickListener implements View.OnClickListener {
	final EditProfileActivity activity;
	private final EditText emailInput;
	private final CommonDialog dialog;

	EmailSaveClickListener(EditProfileActivity activity, EditText emailInput,
			CommonDialog dialog) {
		this.activity = activity;
		this.emailInput = emailInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String value = emailInput.getText().toString();
		// This stays null unless validation fails, so a non-empty message is the error signal
		// checked below.
		String message = null;
		boolean isEmail = StringUtils.isEmail(value);
		if (!isEmail) {
			message = activity.getString(R.string.text_input_email_error);
		}

		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		} else {
			PostUserInfoRequestData request = new PostUserInfoRequestData(null,
					null, null, null, value, null, null, null, null);
			Config.asynPost(request.getData(), new EmailUpdateCallback(this, request, value));
			dialog.dismiss();
		}
	}
}
