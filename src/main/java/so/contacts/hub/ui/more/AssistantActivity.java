/*
 * Menu screen of the assistant tools, keeping no state. onCreate makes this activity the click
 * listener of the back button and five rows. onClick maps each view id to the screen that row
 * opens, or finishes on back. Each opened screen is started above this one, so returning from it
 * comes back here.
 */
package so.contacts.hub.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.cloudbackup.CloudBackupActivity;
import so.contacts.hub.ui.recommend.AppRecommendActivity;

/**
 * 通讯录助手: birthdays, merging duplicate contacts, connecting contacts with social network
 * friends, cloud backup and app recommendations.
 */
public class AssistantActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistant_setting);
		((TextView) findViewById(R.id.title)).setText(R.string.assistant_title);
		// All six views share this one listener, so a row added to the layout needs both a
		// setOnClickListener call here and a case in onClick.
		findViewById(R.id.assistant_back).setOnClickListener(this);
		findViewById(R.id.assistant_birthday).setOnClickListener(this);
		findViewById(R.id.assistant_merge).setOnClickListener(this);
		findViewById(R.id.assistant_sns_connect).setOnClickListener(this);
		findViewById(R.id.assistant_backup).setOnClickListener(this);
		findViewById(R.id.assistant_recommend).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assistant_back:
			// Back only closes this screen, returning to whatever started it.
			finish();
			break;
		case R.id.assistant_birthday:
			startActivity(new Intent(this, BirthdayActivity.class));
			break;
		case R.id.assistant_merge:
			startActivity(new Intent(this, MergerContactActivity.class));
			break;
		case R.id.assistant_sns_connect:
			startActivity(new Intent(this, ContactsSNSConnectActivity.class));
			break;
		case R.id.assistant_backup:
			startActivity(new Intent(this, CloudBackupActivity.class));
			break;
		case R.id.assistant_recommend:
			startActivity(new Intent(this, AppRecommendActivity.class));
			break;
		// An id without a case is ignored, so a view registered here but missing from the switch
		// does nothing when tapped.
		default:
			break;
		}
	}
}
