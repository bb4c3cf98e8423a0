/*
 * Handles a tap in a SIM's area-number dialog by storing the clicked area number together with the
 * city picked before, showing that city and closing the dialog.
 */
package so.contacts.hub.ui.more;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.widget.CommonDialog;

/**
 * Picks one area number of the city at index area of cityNames for a SIM: the city is shown and
 * kept as the SIM's home city, the area number under "smart_ip_area_sim1"/"smart_ip_area_sim2".
 */
class AreaClickListener implements AdapterView.OnItemClickListener {

	final SmartIpCallSetttingActivity activity;

	private final CommonDialog dialog;

	private final int sim;

	/**
	 * Index into activity.cityNames of the city whose area numbers the list shows; it is fixed
	 * when the listener is made and is unrelated to the clicked position.
	 */
	private final int area;

	AreaClickListener(SmartIpCallSetttingActivity activity, CommonDialog dialog, int sim, int area) {
		this.activity = activity;
		this.dialog = dialog;
		this.sim = sim;
		this.area = area;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String city = activity.cityNames.get(area);
		// The list items are the area numbers themselves as strings, so the cast fails if the
		// adapter holds anything else.
		String areaNumber = (String) parent.getItemAtPosition(position);
		if (sim == 0) {
			activity.city1Text.setText(city);
			// City and area number go into one edit and one commit, so both keys are written
			// before the dialog closes.
			activity.prefs.edit().putString("smart_ip_city_sim1", city)
					.putString("smart_ip_area_sim1", areaNumber).commit();
		} else {
			activity.city2Text.setText(city);
			activity.prefs.edit().putString("smart_ip_city_sim2", city)
					.putString("smart_ip_area_sim2", areaNumber).commit();
		}
		dialog.dismiss();
	}
}
