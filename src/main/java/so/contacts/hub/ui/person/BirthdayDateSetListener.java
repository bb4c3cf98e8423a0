package so.contacts.hub.ui.person;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

/**
 * Posts the picked birthday as year-month-day without zero padding.
 */
class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
	final EditProfileActivity activity;

	BirthdayDateSetListener(EditProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// state (the pending-birthday flag) lets only the first onDateSet through until the
		// activity resets it, guarding against repeated callbacks.
		if (activity.state <= 0) {
			activity.state++;
			// DatePicker months are zero-based, so month + 1 gives 2000-1-5 for January 5.
			String value = new StringBuilder(
					String.valueOf(year)).append("-")
					.append(month + 1).append("-")
					.append(day).toString();
			PostUserInfoRequestData request = new PostUserInfoRequestData(null,
					null, null, value, null, null, null, null, null);
			Config.asynPost(request.getData(), new BirthdaySaveCallback(this, request, value));
		}
	}
}
