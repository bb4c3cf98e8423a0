package so.contacts.hub.ui.person;

import android.content.DialogInterface;
import android.widget.EditText;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

/**
 * Posts the company text from the dialog's input and hands the reply to CompanyUpdateCallback,
 * dismissing the dialog without waiting for the reply.
 */
class CompanyInputListener implements DialogInterface.OnClickListener {
	final EditProfileActivity activity;
	private final EditText companyInput;

	CompanyInputListener(EditProfileActivity activity, EditText companyInput) {
		this.activity = activity;
		this.companyInput = companyInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String value = companyInput.getText().toString();
		// The text fills the third argument and all others are null; it is not validated, so empty
		// text is posted as-is.
		PostUserInfoRequestData request = new PostUserInfoRequestData(null,
				null, value, null, null, null, null, null, null);
		Config.asynPost(request.getData(), new CompanyUpdateCallback(this, request, value));
		dialog.dismiss();
	}
}
