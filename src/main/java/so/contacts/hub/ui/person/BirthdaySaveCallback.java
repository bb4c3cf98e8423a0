package so.contacts.hub.ui.person;

import android.app.Activity;
import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.helper.ToastUtil;
import so.contacts.hub.http.bean.BaseResponseData;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

/**
 * Applies a birthday change once the server replies; the sent value is kept so the cached user and
 * the label get the same string the server accepted.
 */
class BirthdaySaveCallback implements CallBack{
	final private String birthday;
	final private PostUserInfoRequestData requestData;
	final BirthdayDateSetListener owner;

	BirthdaySaveCallback(BirthdayDateSetListener birthdayDateSetListener,
			PostUserInfoRequestData userInfo, String string) {
		this.owner = birthdayDateSetListener;
		this.requestData = userInfo;
		this.birthday = string;
	}

	@Override
	public void onFinish(Object obj) {

	}

	@Override
	public void onSuccess(String result) {
		BaseResponseData responseData = (BaseResponseData) this.requestData.getObject(result);
		// Local state changes only after the server confirms; a rejection goes through onFail with
		// the server's remark.
		if (responseData.isSuccess()) {
			Config.getUser().setBirthday(this.birthday);
			((TextView) this.owner.activity.findViewById(R.id.txt_income_birthday)).setText(this.birthday);
			this.owner.activity.setResult(Activity.RESULT_OK);
			// pendingCode is reset to 0 on both outcomes.
			this.owner.activity.pendingCode = 0;
			ToastUtil.showResource(R.string.toast_person_profile_success_birthday);
		} else {
			  onFail(responseData.error_remark);
		}
	}

	@Override
	public void onFail(String status) {
		this.owner.activity.pendingCode = 0;
		ToastUtil.showMessage(status);

	}

}
