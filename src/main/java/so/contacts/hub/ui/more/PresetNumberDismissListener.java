/*
 * Runs when a SIM's number dialog is dismissed and clears the selected state of that SIM's number
 * text on the activity.
 */
package so.contacts.hub.ui.more;

import android.content.DialogInterface;

/**
 * Unmarks the SIM's number text that was marked while the number dialog was open.
 */
class PresetNumberDismissListener implements DialogInterface.OnDismissListener {

	final SmartIpCallSetttingActivity activity;

	/**
	 * 0 means SIM 1; any other value means SIM 2, the same rule the other SIM listeners use.
	 */
	private final int sim;

	PresetNumberDismissListener(SmartIpCallSetttingActivity activity, int sim) {
		this.activity = activity;
		this.sim = sim;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (sim == 0) {
			activity.number1Text.setSelected(false);
		} else {
			activity.number2Text.setSelected(false);
		}
	}
}
