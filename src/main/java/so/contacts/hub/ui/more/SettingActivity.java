/*
 * Settings hub screen. onCreate sets the title and routes six views to onClick. A click either
 * closes the screen or starts one of the account, message, IP-call or about activities. The update
 * entry instead logs a MobclickAgent event and calls ContactActions.checkNewVersion with this
 * activity and true. No state is kept, so each click acts on its own.
 */
package so.contacts.hub.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.R;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.ui.BaseActivity;

/**
 * 设置: account, message notifications, smart IP dialing, checking for a new version and about.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every id wired below must exist in this layout; otherwise findViewById returns null and
		// setOnClickListener throws.
		setContentView(R.layout.setting);
		((TextView) findViewById(R.id.title)).setText(R.string.setting_title);
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.setting_account).setOnClickListener(this);
		findViewById(R.id.setting_message).setOnClickListener(this);
		findViewById(R.id.setting_ip_call).setOnClickListener(this);
		findViewById(R.id.setting_check_update).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_account:
			startActivity(new Intent(this, AccountSettingActivity.class));
			break;
		case R.id.setting_message:
			startActivity(new Intent(this, MessageSettingActivity.class));
			break;
		case R.id.setting_ip_call:
			startActivity(new Intent(this, SmartIpCallSetttingActivity.class));
			break;
		case R.id.setting_check_update:
			// The event is logged before the check starts, so it is recorded whatever the check
			// finds.
			MobclickAgent.onEvent(this, "setting_check_update");
			ContactActions.checkNewVersion(this, true);
			break;
		case R.id.setting_about:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		default:
			break;
		}
	}
}
