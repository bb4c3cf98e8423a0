/*
 * Handles the OK button of one SIM's number dialog. It writes to the activity's prefs and updates
 * the activity's number text, then always closes the dialog.
 */
package so.contacts.hub.ui.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import so.contacts.hub.widget.CommonDialog;

/**
 * Takes the number typed in: it becomes the SIM's own number ("smart_ip_user_defined_sim1"/"2")
 * and its IP prefix ("smart_ip_number_sim1"/"2"). An empty input only closes the dialog.
 */
class NumberInputOkListener implements View.OnClickListener {

	final SmartIpCallSetttingActivity activity;

	private final CommonDialog dialog;

	private final EditText input;

	/**
	 * 0 selects SIM 1; any other value selects SIM 2.
	 */
	private final int sim;

	NumberInputOkListener(SmartIpCallSetttingActivity activity, CommonDialog dialog,
			EditText input, int sim) {
		this.activity = activity;
		this.dialog = dialog;
		this.input = input;
		this.sim = sim;
	}

	@Override
	public void onClick(View v) {
		// The input is trimmed, so input made only of spaces counts as empty and changes nothing.
		String number = input.getText().toString().trim();
		if (!TextUtils.isEmpty(number)) {
			if (sim == 0) {
				// Both keys go into a single commit, so after this call the custom number and the
				// active prefix hold the same value.
				activity.prefs.edit().putString("smart_ip_user_defined_sim1", number)
						.putString("smart_ip_number_sim1", number).commit();
				activity.number1Text.setText(activity.decorateNumber(number));
			} else {
				activity.prefs.edit().putString("smart_ip_user_defined_sim2", number)
						.putString("smart_ip_number_sim2", number).commit();
				activity.number2Text.setText(activity.decorateNumber(number));
			}
		}
		// Runs whether or not anything was saved.
		dialog.dismiss();
	}
}
