/*
 * Applies a successful remark update: assigns the captured text straight to the cached user's
 * remark field, updates tv_remark, sets RESULT_OK so the caller sees a change, and toasts.
 * Otherwise the server's error_remark is toasted through onFail.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseResponseData;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

class RemarkUpdateCallback implements Config.CallBack {
	final RemarkInputListener remarkListener;
	private final PostUserInfoRequestData request;
	private final String remark;

	RemarkUpdateCallback(RemarkInputListener remarkListener, PostUserInfoRequestData request, String remark) {
		this.remarkListener = remarkListener;
		this.request = request;
		this.remark = remark;
	}

	@Override
	public void onSuccess(String result) {
		// getObject on the same request turns the raw reply into the success flag and error text.
		BaseResponseData data = request.getObject(result);
		if (data.isSuccess()) {
			Config.getUser().remark = remark;

			((TextView) remarkListener.activity
					.findViewById(R.id.tv_remark)).setText(remark);

			remarkListener.activity.setResult(Activity.RESULT_OK);
			Toast.makeText(
					remarkListener.activity,
					remarkListener.activity
							.getString(R.string.text_edit_personal_information_remark_success),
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
		Toast.makeText(remarkListener.activity, error, Toast.LENGTH_LONG).show();

	}
}
