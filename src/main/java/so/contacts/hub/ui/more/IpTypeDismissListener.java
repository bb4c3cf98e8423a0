/*
 * Runs on every close of the IP type dialog, whether by a pick or a cancel, clearing the selected
 * state of that SIM's switch text.
 */
package so.contacts.hub.ui.more;

import android.content.DialogInterface;

/**
 * Unmarks the SIM's switch text that was marked while the type dialog was open.
 */
class IpTypeDismissListener implements DialogInterface.OnDismissListener {

	final SmartIpCallSetttingActivity activity;

	private final int sim;

	IpTypeDismissListener(SmartIpCallSetttingActivity activity, int sim) {
		this.activity = activity;
		this.sim = sim;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// sim 0 is SIM1; any other value is taken as SIM2.
		if (sim == 0) {
			activity.switchSim1Text.setSelected(false);
		} else {
			activity.switchSim2Text.setSelected(false);
		}
	}
}
