/*
 * Handles the server's reply to a birthday change posted from BirthdayDateSetListener. On success
 * it updates the current user, the birthday text view and the activity result; otherwise it shows
 * the server's error remark.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.widget.TextView;

import java.util.Calendar;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.helper.ToastUtil;
import so.contacts.hub.http.bean.BaseResponseData;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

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
		if (responseData.isSuccess()) {
			// The user keeps the birthday in epoch milliseconds; the sent text is year-month-day.
			String[] ymd = this.birthday.split("-");
			Calendar calendar = Calendar.getInstance();
			// clear() zeroes every field first, so the stored time is local midnight of that day
			// rather than the current time of day.
			calendar.clear();
			// Calendar months are zero-based: "1990-05-17" sets year 1990, month index 4 and day
			// 17. Text without three dash-separated numbers throws here.
			calendar.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
			Config.getUser().setBirthday(calendar.getTimeInMillis());
			((TextView) this.owner.activity.findViewById(R.id.tv_birthday)).setText(this.birthday);
			this.owner.activity.setResult(Activity.RESULT_OK);
			// state is reset to 0 on both outcomes.
			this.owner.activity.state = 0;
			ToastUtil.showResource(R.string.toast_person_profile_success_birthday);
		} else {
			  onFail(responseData.error_remark);
		}
	}

	@Override
	public void onFail(String status) {
		this.owner.activity.state = 0;
		ToastUtil.showMessage(status);

	}

}
