/*
 * Runs on every close of the city dialog, whether by a pick or a cancel, clearing the selected
 * state of that SIM's city text.
 */
package so.contacts.hub.ui.more;

import android.content.DialogInterface;

/**
 * Unmarks the SIM's city text that was marked while the city dialog was open.
 */
class CityDismissListener implements DialogInterface.OnDismissListener {

	final SmartIpCallSetttingActivity activity;

	private final int sim;

	CityDismissListener(SmartIpCallSetttingActivity activity, int sim) {
		this.activity = activity;
		this.sim = sim;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// sim 0 is SIM1; any other value is taken as SIM2.
		if (sim == 0) {
			activity.city1Text.setSelected(false);
		} else {
			activity.city2Text.setSelected(false);
		}
	}
}
