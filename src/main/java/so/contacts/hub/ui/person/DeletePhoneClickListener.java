/*
 * Sends a delete request for the phone id fixed at construction, with DeletePhoneCallback handling
 * the reply. The confirm dialog is dismissed at once rather than after the result arrives.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.DelUserPhoneCardRequest;
import so.contacts.hub.widget.CommonDialog;

class DeletePhoneClickListener implements View.OnClickListener {
	final EditProfileActivity activity;
	private final long phoneId;
	private final CommonDialog dialog;

	DeletePhoneClickListener(EditProfileActivity activity, long phoneId,
			CommonDialog dialog) {
		this.activity = activity;
		this.phoneId = phoneId;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		DelUserPhoneCardRequest request = new DelUserPhoneCardRequest(phoneId);
		Config.asynPost(request.getData(), new DeletePhoneCallback(this, request));
		dialog.dismiss();
	}
}
