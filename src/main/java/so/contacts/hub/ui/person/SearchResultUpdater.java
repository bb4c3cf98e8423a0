package so.contacts.hub.ui.person;

import android.view.View;

import com.obvezo.core.bean.SnsUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a batch of search results to the activity's list, or takes the loading footer away when the
 * batch is empty.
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
	            // No more users: the footer goes, so the found users stand alone ("No matching
	            // users" is the empty view's, for a search that found none).
	            activity.listView.removeFooterView(activity.footerView);
	        }
	        // Clearing the flag lets another search start.
	        activity.loading = false;
	}
	
}
