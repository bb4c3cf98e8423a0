/*
 * Handles the server's reply to an address change started by CityPickCallback. On success it
 * stores the address on the current user, writes it into the profile screen's city text view, sets
 * the activity result to OK and shows a success toast; otherwise the server's error text is shown
 * as a long toast.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.BaseResponseData;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

class AddressSaveCallback implements CallBack {
	final private PostUserInfoRequestData requestData;
	final private String address;
	final CityPickCallback parent;

	AddressSaveCallback(CityPickCallback caller, PostUserInfoRequestData userInfo, String str) {
		this.parent = caller;
		this.requestData = userInfo;
		this.address = str;
	}

	@Override
	public void onFinish(Object obj) {
	}

	@Override
	public void onSuccess(String result) {
		// The request object parses the raw reply text into the response bean; a rejected response
		// goes through onFail with the server's error remark.
		BaseResponseData responseData = (BaseResponseData) this.requestData.getObject(result);
		if (responseData.isSuccess()) {
			Config.getUser().setAddress(this.address);
			((TextView) this.parent.activity.findViewById(R.id.tv_live_city)).setText(this.address);
			this.parent.activity.setResult(Activity.RESULT_OK);
			Toast.makeText(this.parent.activity, this.parent.activity.getString(R.string.toast_person_profile_success_address),
							Toast.LENGTH_LONG).show();
		} else {
			onFail(responseData.error_remark);
		}
	}

	@Override
	public void onFail(String message) {
		Toast.makeText(this.parent.activity, message, Toast.LENGTH_LONG)
				.show();
	}

}
