/*
 * On a successful reply, saves the captured school on the cached user, shows it in tv_school, sets
 * RESULT_OK for the caller, and toasts. A failed reply's error_remark goes to onFail's toast.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseResponseData;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

class SchoolUpdateCallback implements Config.CallBack {
	final SchoolInputListener schoolListener;
	private final PostUserInfoRequestData request;
	/**
	 * This text is captured at click time and used both for the cache and for the display.
	 */
	private final String school;

	SchoolUpdateCallback(SchoolInputListener schoolListener, PostUserInfoRequestData request, String school) {
		this.schoolListener = schoolListener;
		this.request = request;
		this.school = school;
	}

	@Override
	public void onSuccess(String result) {
		BaseResponseData data = request.getObject(result);
		if (data.isSuccess()) {
			Config.getUser().setSchool(school);

			((TextView) schoolListener.activity
					.findViewById(R.id.tv_school)).setText(school);

			schoolListener.activity.setResult(Activity.RESULT_OK);
			Toast.makeText(
					schoolListener.activity,
					schoolListener.activity
							.getString(R.string.text_edit_personal_information_school_success),
					Toast.LENGTH_LONG).show();
		} else {
			onFail(data.error_remark);
		}
	}

	@Override
	public void onFinish(Object result) {

	}

	@Override
	public void onFail(String error) {
		Toast.makeText(schoolListener.activity, error, Toast.LENGTH_LONG).show();
	}
}
