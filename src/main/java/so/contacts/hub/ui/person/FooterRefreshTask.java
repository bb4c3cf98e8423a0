/*
 * Runs after a status page arrives and rebuilds the list's footers from the fragment's hasData
 * flag. Without data it drops the load-more footer and adds either the empty footer or the error
 * footer, depending on the network check. With data it adds load-more back and passes the statuses
 * on. It always ends by clearing PersonCardFragment's static loading flag, so another page can be
 * requested.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import java.util.List;

import so.contacts.hub.helper.ContactActions;

/**
 * Sets the footers after a page request; it shows the given statuses only when the page has data.
 */
class FooterRefreshTask implements Runnable {
	
	final PersonCardFragment fragment;
	
	private final List statuses;
	
	FooterRefreshTask(PersonCardFragment fragment,List statuses){
		this.fragment = fragment;
		this.statuses = statuses;
	}

	@Override
	public void run() {
	    if (!fragment.hasData) {
	    	fragment.listView.removeFooterView(fragment.loadMoreFooter);
	       // isNetworkAvailable, like checkNetworkAndToast, is true when there is no network.
	       if (!ContactActions.isNetworkAvailable(fragment.getActivity())) {
	           // The empty footer shows only when the adapter exists and holds no rows.
	           if (fragment.statusAdapter != null 
	               && fragment.statusAdapter.getCount() == 0) {
	           	fragment.emptyView.setVisibility(View.VISIBLE);
	               // Each footer is removed before it is added, so a repeated run leaves one copy
	               // in the list rather than two.
	               fragment.listView.removeFooterView(fragment.emptyView);
	               fragment.listView.addFooterView(fragment.emptyView);
	           }
	       } else {
	           fragment.listView.removeFooterView(fragment.errorView);
	           fragment.listView.addFooterView(fragment.errorView);
	       }
	    } else {
	    	fragment.listView.removeFooterView(fragment.loadMoreFooter);
	       fragment.listView.addFooterView(fragment.loadMoreFooter);
	       fragment.setStatuses(statuses);
	    }
	    
	    // The error footer's visibility is set on every run, even when this pass did not add it.
	    fragment.errorView.setVisibility(fragment.hasData ? View.GONE : View.VISIBLE); 
	    // Load-more is visible only with data and at least 10 rows: 12 rows show it and 9 rows
	    // hide it.
	    fragment.loadMoreFooter.setVisibility((fragment.statusAdapter != null 
	        && fragment.statusAdapter.getCount() >= 10
	            && fragment.hasData) ? View.VISIBLE : View.GONE);
	    PersonCardFragment.loading = false;
	}
	
}
