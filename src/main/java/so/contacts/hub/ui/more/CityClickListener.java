/*
 * Handles a tap in a SIM's city dialog: the tapped position selects the city, which is shown in
 * that SIM's text, stored and followed by closing the dialog.
 */
package so.contacts.hub.ui.more;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.widget.CommonDialog;

/**
 * Picks the home city of a SIM from the city list (positions match cityNames): it is shown and
 * kept under "smart_ip_city_sim1"/"smart_ip_city_sim2".
 */
class CityClickListener implements AdapterView.OnItemClickListener {

	final SmartIpCallSetttingActivity activity;

	private final CommonDialog dialog;

	private final int sim;

	CityClickListener(SmartIpCallSetttingActivity activity, CommonDialog dialog, int sim) {
		this.activity = activity;
		this.dialog = dialog;
		this.sim = sim;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog's list must be built in the same order as cityNames, or a city other than the
		// tapped one is stored.
		String city = activity.cityNames.get(position);
		if (sim == 0) {
			activity.city1Text.setText(city);
			// Only the city key is written; an area number stored before for this SIM is left as
			// it was.
			activity.prefs.edit().putString("smart_ip_city_sim1", city).commit();
		} else {
			activity.city2Text.setText(city);
			activity.prefs.edit().putString("smart_ip_city_sim2", city).commit();
		}
		dialog.dismiss();
	}
}
