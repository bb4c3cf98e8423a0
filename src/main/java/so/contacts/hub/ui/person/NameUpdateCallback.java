/*
 * On success, stores the name captured at click time on the cached user, writes it into tv_name,
 * sets RESULT_OK for the caller, and toasts. A failed reply's error_remark is shown through
 * onFail.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseResponseData;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

class NameUpdateCallback implements Config.CallBack {
	final NameSaveClickListener nameListener;
	private final PostUserInfoRequestData request;
	private final String name;

	NameUpdateCallback(NameSaveClickListener nameListener, PostUserInfoRequestData request, String name) {
		this.nameListener = nameListener;
		this.request = request;
		this.name = name;
	}

	@Override
	public void onSuccess(String result) {
		// The request that built the post also parses its reply into the success flag and the
		// error text.
		BaseResponseData data = request.getObject(result);
		if (data.isSuccess()) {
			Config.getUser().setName(name);

			((TextView) nameListener.activity.findViewById(R.id.tv_name))
					.setText(name);

			nameListener.activity.setResult(Activity.RESULT_OK);
			Toast.makeText(
					nameListener.activity,
					nameListener.activity
							.getString(R.string.text_edit_personal_information_name_success),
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
		Toast.makeText(nameListener.activity, error, Toast.LENGTH_LONG).show();
	}
}
