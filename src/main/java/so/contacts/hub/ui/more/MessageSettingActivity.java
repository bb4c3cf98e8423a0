/*
 * Settings screen for notification vibration, sound and quiet hours, all kept in the "c_setting"
 * preferences. onCreate restores the views from the preferences and only then attaches the
 * listeners. Checkbox changes are written at once. A tap on a time opens a 24-hour
 * TimePickerDialog set to the stored value, and StartTimeSetListener or EndTimeSetListener
 * receives the result.
 */
package so.contacts.hub.ui.more;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.ui.BaseActivity;

/**
 * 消息提醒设置: vibration ("shock_setting") and sound ("voice_setting") of the notifications, and
 * the hours in which they may ring ("start_time" to "end_time", "9:00" to "24:00" when unset). The
 * notifications read the same keys of "c_setting".
 */
public class MessageSettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Package-visible, like the two time views, and the time listeners are handed this activity.
	 */
	SharedPreferences prefs;

	TextView startTimeView;

	TextView endTimeView;

	private CheckBox shockCheck;

	private CheckBox voiceCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_setting);
		prefs = getSharedPreferences("c_setting", MODE_PRIVATE);

		((TextView) findViewById(R.id.title)).setText(R.string.message_setting_title);
		findViewById(R.id.message_setting_back).setOnClickListener(this);
		shockCheck = (CheckBox) findViewById(R.id.message_setting_shock);
		voiceCheck = (CheckBox) findViewById(R.id.message_setting_voice);
		startTimeView = (TextView) findViewById(R.id.message_setting_start_time);
		endTimeView = (TextView) findViewById(R.id.message_setting_end_time);

		// Both switches default to on when never stored.
		shockCheck.setChecked(prefs.getBoolean("shock_setting", true));
		voiceCheck.setChecked(prefs.getBoolean("voice_setting", true));
		startTimeView.setText(prefs.getString("start_time", "9:00"));
		endTimeView.setText(prefs.getString("end_time", "24:00"));

		// Listeners are attached after restoring, so setting the stored values does not write them
		// back.
		shockCheck.setOnCheckedChangeListener(this);
		voiceCheck.setOnCheckedChangeListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any button other than shockCheck is taken as voiceCheck, as only these two are
		// registered.
		if (buttonView == shockCheck) {
			prefs.edit().putBoolean("shock_setting", isChecked).commit();
		} else {
			prefs.edit().putBoolean("voice_setting", isChecked).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_setting_back:
			finish();
			break;
		case R.id.message_setting_start_time:
			// The picker starts from the stored string, not from the view's text, and uses the
			// same default.
			int[] start = parseTime(prefs.getString("start_time", "9:00"));
			new TimePickerDialog(this, new StartTimeSetListener(this), start[0], start[1], true)
					.show();
			break;
		case R.id.message_setting_end_time:
			int[] end = parseTime(prefs.getString("end_time", "24:00"));
			new TimePickerDialog(this, new EndTimeSetListener(this), end[0], end[1], true)
					.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Hour and minute of a stored time such as "9:5" (minutes are stored unpadded); "24:00" is
	 * offered to the picker as 0:00.
	 */
	private int[] parseTime(String time) {
		String[] parts = time.split(":");
		// Example: "9:5" gives 9 and 5, and "24:00" gives 24 % 24 = 0 and 0. A value without ':'
		// or with non-digit parts throws, as nothing is caught.
		return new int[] { Integer.parseInt(parts[0].trim()) % 24, Integer.parseInt(parts[1].trim()) };
	}
}
