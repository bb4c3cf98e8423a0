/*
 * Shows the footer only while the search adapter exists and holds rows; a null or empty adapter
 * hides it.
 */
package so.contacts.hub.ui.person;

import android.view.View;

class SearchEmptyUpdater implements Runnable {

	final SocialSearchActivity activity;
	
	SearchEmptyUpdater(SocialSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
	    if (activity.adapter != null && activity.adapter.getCount() > 0) {
	        activity.footerView.setVisibility(View.VISIBLE);
	    }else{
	        activity.footerView.setVisibility(View.GONE);
	    }
	}
	
}
