package so.contacts.hub.ui.person;

import android.view.View;

import java.util.List;

import so.contacts.hub.helper.ContactActions;

/**
 * Sets the footers after a page request; it shows the given statuses only while more is loading.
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
	    // When not loading more, an empty list online gets the empty footer and offline gets the
	    // refresh footer.
	    if (!fragment.loadingMore) {
	    	fragment.listView.removeFooterView(fragment.moreFooter);
	       if (ContactActions.isNetworkAvailable(fragment.getActivity())) {
	           if (fragment.adapter != null 
	               && fragment.adapter.getCount() == 0) {
	           	fragment.emptyFooter.setVisibility(View.VISIBLE);
	               // Each footer is removed before it is added so repeated runs never stack it
	               // twice.
	               fragment.listView.removeFooterView(fragment.emptyFooter);
	               fragment.listView.addFooterView(fragment.emptyFooter);
	           }
	       } else {
	           fragment.listView.removeFooterView(fragment.refreshFooter);
	           fragment.listView.addFooterView(fragment.refreshFooter);
	       }
	    } else {
	    	fragment.listView.removeFooterView(fragment.moreFooter);
	       fragment.listView.addFooterView(fragment.moreFooter);
	       fragment.showStatuses(statuses);
	    }
	    
	    fragment.refreshFooter.setVisibility(fragment.loadingMore ? View.GONE : View.VISIBLE); 
	    fragment.moreFooter.setVisibility((fragment.adapter != null 
	        && fragment.adapter.getCount() >= 10
	            && fragment.loadingMore) ? View.VISIBLE : View.GONE);
	    // Clearing the busy flag last lets the next footer update start only after this one has
	    // finished.
	    fragment.footerBusy = false;
	}
	
}
