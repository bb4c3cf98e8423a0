/*
 * Shows the picked start time and saves it under start_time with a synchronous commit; hour and
 * minute are joined without padding, so 9:05 is stored as 9:5.
 */
package so.contacts.hub.ui.more;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final MessageSettingActivity messageSettingActivity;

	StartTimeSetListener(MessageSettingActivity activity) {
		this.messageSettingActivity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		messageSettingActivity.startTimeView.setText(hourOfDay + ":" + minute);
		messageSettingActivity.prefs.edit()
				.putString("start_time", hourOfDay + ":" + minute)
				.commit();
	}
}
