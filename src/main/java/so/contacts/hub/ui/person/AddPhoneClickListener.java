/*
 * Checks the typed number, posts an add-phone request whose reply goes to AddPhoneCallback, and
 * closes the dialog only once a request is sent.
 */
package so.contacts.hub.ui.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.AddUserPhoneCardRequest;
import so.contacts.hub.widget.CommonDialog;

class AddPhoneClickListener implements View.OnClickListener {
	final EditProfileActivity activity;
	private final EditText phoneInput;
	private final CommonDialog dialog;

	AddPhoneClickListener(EditProfileActivity activity, EditText phoneInput,
			CommonDialog dialog) {
		this.activity = activity;
		this.phoneInput = phoneInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String value = phoneInput.getText().toString();

		// TextUtils.isDigitsOnly returns true for "", so the isEmpty test is what rejects blank
		// input; "138a" fails the digit test instead.
		if (TextUtils.isDigitsOnly(value) && !TextUtils.isEmpty(value)) {
			AddUserPhoneCardRequest request = new AddUserPhoneCardRequest(value);
			Config.asynPost(request.getData(), new AddPhoneCallback(this, request));
			dialog.dismiss();
		} else {
			// The dialog stays open on bad input, so the number can be corrected and resubmitted.
			Toast.makeText(activity, R.string.text_input_phone_error,
					Toast.LENGTH_LONG).show();
		}
	}
}
