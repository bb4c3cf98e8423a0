/*
 * Builds a two-list city picker in code rather than from a layout. Tapping a province replaces the
 * city list's adapter and remembers the province index. Tapping a city combines it with that
 * province and passes the string to the callback. The first province is shown at construction, so
 * the city list is filled whenever provinces exist; callers embed getContentView and set the
 * callback before the user picks.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import so.contacts.hub.R;

/**
 * City picker: provinces on the left, the chosen province's cities on the right (from the
 * city_view_provinces / city_view_cities arrays, cities comma-separated at the province's index).
 * Picking a city hands "province city" (just the city for a municipality) to the callback.
 */
public class CityView {

	public interface CallBack {
		void onFinish(Object obj);
	}

	private final Context context;
	private final LinearLayout contentView;
	private final ListView cityList;
	private final String[] provinces;
	private final String[] cities;
	private CallBack callback;
	/**
	 * Stays -1 only when there are no provinces, and then the city list has no rows, so pick never
	 * runs with it.
	 */
	private int province = -1;

	public CityView(Context context) {
		this.context = context;
		provinces = context.getResources().getStringArray(R.array.city_view_provinces);
		cities = context.getResources().getStringArray(R.array.city_view_cities);
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.HORIZONTAL);
		ListView provinceList = new ListView(context);
		provinceList.setAdapter(new ArrayAdapter<String>(context, R.layout.common_dialog_base_lv_item, provinces));
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCities(position);
			}
		});
		cityList = new ListView(context);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick((String) parent.getItemAtPosition(position));
			}
		});
		// Width 0 with weight 1 on both lists splits the row into equal halves.
		contentView.addView(provinceList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		contentView.addView(cityList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		if (provinces.length > 0) {
			showCities(0);
		}
	}

	private void showCities(int index) {
		province = index;
		// Provinces and cities are paired by index; a province without a cities entry gets an
		// empty list instead of an index error. For example, "A,B" gives the rows "A" and "B", and
		// any spaces after the commas are kept.
		String[] names = index < cities.length ? cities[index].split(",") : new String[0];
		cityList.setAdapter(new ArrayAdapter<String>(context, R.layout.common_dialog_base_lv_item, names));
	}

	private void pick(String city) {
		String p = provinces[province];
		// A city named the same as its province gives the name once, e.g. province "X" with city
		// "X" gives "X", while city "Y" gives "X Y".
		String result = city.equals(p) ? city : p + " " + city;
		// Without a callback a pick is ignored.
		if (callback != null) {
			callback.onFinish(result);
		}
	}

	public View getContentView() {
		return contentView;
	}

	public void setCallback(CallBack callback) {
		this.callback = callback;
	}
}
