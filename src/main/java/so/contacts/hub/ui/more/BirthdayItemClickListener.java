/*
 * Logs an analytics event, then opens the SMS composer prefilled with the tapped person's phone
 * number and a fixed birthday greeting.
 */
package so.contacts.hub.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.BirthdayBean;
import so.contacts.hub.helper.ContactsUtils;

class BirthdayItemClickListener implements AdapterView.OnItemClickListener {

	final BirthdayActivity birthdayActivity;

	BirthdayItemClickListener(BirthdayActivity activity) {
		this.birthdayActivity = activity;
	}

	// 跳到sms页面，且把对方号码带上
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(birthdayActivity.getApplicationContext(),
				"assist_birthday_sms_tip");
		// The click position indexes the activity's birthdays list directly, so that list must
		// match what the adapter displayed.
		BirthdayBean birthday = birthdayActivity.birthdays.get(position);
		ContactsUtils.openSmsCompose(birthdayActivity, birthday.getPhoneNum(), "祝你生日快乐!");
	}
}
