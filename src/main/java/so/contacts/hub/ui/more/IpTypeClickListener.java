/*
 * Handles a tap in a SIM's IP type dialog: the tapped type is shown in that SIM's switch text,
 * stored and followed by closing the dialog.
 */
package so.contacts.hub.ui.more;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.widget.CommonDialog;

/**
 * Picks the IP dialing type of a SIM (0 is SIM1, 1 is SIM2): it is shown and kept under
 * "smart_ip_switch_sim1"/"smart_ip_switch_sim2".
 */
class IpTypeClickListener implements AdapterView.OnItemClickListener {

	final SmartIpCallSetttingActivity activity;

	private final CommonDialog dialog;

	private final int sim;

	IpTypeClickListener(SmartIpCallSetttingActivity activity, CommonDialog dialog, int sim) {
		this.activity = activity;
		this.dialog = dialog;
		this.sim = sim;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes ipCallTypes directly, so the dialog's list must be built from that
		// array in the same order.
		String type = activity.ipCallTypes[position];
		if (sim == 0) {
			activity.switchSim1Text.setText(type);
			// The display string itself is stored, not its index, so the stored value reads back
			// as the text shown here.
			activity.prefs.edit().putString("smart_ip_switch_sim1", type).commit();
		} else {
			activity.switchSim2Text.setText(type);
			activity.prefs.edit().putString("smart_ip_switch_sim2", type).commit();
		}
		dialog.dismiss();
	}
}
