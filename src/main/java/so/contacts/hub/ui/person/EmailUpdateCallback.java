/*
 * On a successful reply, saves the email captured at click time on the cached user, shows it in
 * tv_email, sets RESULT_OK so the caller knows the profile changed, and toasts. Otherwise
 * error_remark is passed to onFail's toast.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseResponseData;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

class EmailUpdateCallback implements Config.CallBack {
	final EmailSaveClickListener emailListener;
	private final PostUserInfoRequestData request;
	private final String email;

	EmailUpdateCallback(EmailSaveClickListener emailListener, PostUserInfoRequestData request, String email) {
		this.emailListener = emailListener;
		this.request = request;
		this.email = email;
	}

	@Override
	public void onSuccess(String result) {
		BaseResponseData data = request.getObject(result);
		if (data.isSuccess()) {
			Config.getUser().setEmail(email);

			((TextView) emailListener.activity.findViewById(R.id.tv_email))
					.setText(email);

			emailListener.activity.setResult(Activity.RESULT_OK);
			Toast.makeText(
					emailListener.activity,
					emailListener.activity
							.getString(R.string.text_edit_personal_information_email_success),
					Toast.LENGTH_LONG).show();
		} else {
			onFail(data.error_remark);
		}
	}

	/**
	 * Nothing runs after the request here; all handling is in onSuccess or onFail.
	 */
	@Override
	public void onFinish(Object result) {

	}

	@Override
	public void onFail(String error) {
		Toast.makeText(emailListener.activity, error, Toast.LENGTH_LONG).show();
	}
}
