/*
 * Shows the picked end time and saves it under end_time with a synchronous commit; hour and minute
 * are joined without padding, so 9:05 is stored as 9:5.
 */
package so.contacts.hub.ui.more;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	
	final MessageSettingActivity messageSettingActivity;

	EndTimeSetListener(MessageSettingActivity activity) {
		this.messageSettingActivity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		messageSettingActivity.endTimeView.setText(hourOfDay + ":" + minute);
		messageSettingActivity.prefs.edit()
				.putString("end_time", hourOfDay + ":" + minute)
				.commit();
	}
}
