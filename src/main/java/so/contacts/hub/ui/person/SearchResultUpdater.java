package so.contacts.hub.ui.person;

import android.view.View;
import android.widget.TextView;

import com.obvezo.core.bean.SnsUser;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;

/**
 * Adds a batch of search results to the activity's list, or shows the empty hint when the batch is
 * empty.
 */
class SearchResultUpdater implements Runnable {

	final SocialSearchActivity activity;
	
	private final List results;
	
	SearchResultUpdater(SocialSearchActivity activity,List results){
		this.activity = activity;
		this.results = results;
	}
	
	@Override
	public void run() {
		  if (activity.results == null) {
			  activity.results = new ArrayList<SnsUser>();
	        }
	        activity.footerView.setVisibility(View.VISIBLE);
	        if (results != null && results.size() > 0) {
	        	// Results are added to the existing list, not swapped in, so earlier batches stay
	        	// shown.
	        	activity.results.addAll(results);
	        	activity.adapter.setUsers(activity.results);
	        } else {
	            TextView emptyHint = (TextView) activity.footerView.findViewById(R.id.empty_hint_text);
	            emptyHint.setText(R.string.search_null);
	        }
	        // Clearing the flag lets another search start.
	        activity.loading = false;
	}
	
}
