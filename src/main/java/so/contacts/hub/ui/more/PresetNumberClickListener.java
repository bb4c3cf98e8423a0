/*
 * Handles a tap in one SIM's preset list. It closes the dialog first. Then it either hands over to
 * the activity's number input or stores the chosen preset and shows it on the SIM's number text.
 */
package so.contacts.hub.ui.more;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.widget.CommonDialog;

/**
 * Picks the IP prefix of a SIM. The last entry is the user's own number: it opens the number input
 * with that number. Any other entry is kept raw under "smart_ip_number_sim1"/"smart_ip_number_sim2"
 * and shown with its hint (preNumbers holds the labels with hints, in the same order).
 */
class PresetNumberClickListener implements AdapterView.OnItemClickListener {

	final SmartIpCallSetttingActivity activity;

	private final CommonDialog dialog;

	private final int sim;

	/**
	 * Display labels. Their count decides which position is the custom entry, and
	 * activity.presetNumbers is read at the same positions.
	 */
	private final String[] preNumbers;

	PresetNumberClickListener(SmartIpCallSetttingActivity activity, CommonDialog dialog, int sim,
			String[] preNumbers) {
		this.activity = activity;
		this.dialog = dialog;
		this.sim = sim;
		this.preNumbers = preNumbers;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismissed before branching, so the number input never opens on top of this list.
		dialog.dismiss();
		// With four labels, position 3 opens the input prefilled with userDefinedNumber, while
		// positions 0 to 2 store a preset.
		if (position == preNumbers.length - 1) {
			activity.showNumberInputDialog(activity.userDefinedNumber, sim);
			return;
		}
		// The stored value comes from presetNumbers, but the text shows preNumbers at the same
		// index.
		String number = activity.presetNumbers[position];
		if (sim == 0) {
			activity.number1Text.setText(preNumbers[position]);
			activity.prefs.edit().putString("smart_ip_number_sim1", number).commit();
		} else {
			activity.number2Text.setText(preNumbers[position]);
			activity.prefs.edit().putString("smart_ip_number_sim2", number).commit();
		}
	}
}
