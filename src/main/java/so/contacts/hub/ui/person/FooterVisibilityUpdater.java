/*
 * Resets the status list's footers. The error and empty footers are hidden and removed. The
 * load-more footer is added back and shown only when the adapter holds at least 10 rows, so 10
 * rows show it and 9 hide it.
 */
package so.contacts.hub.ui.person;

import android.view.View;

class FooterVisibilityUpdater implements Runnable { 
	
	final PersonCardFragment fragment;
	
	FooterVisibilityUpdater(PersonCardFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.errorView.setVisibility(View.GONE); 
		fragment.listView.removeFooterView(fragment.errorView);        
		fragment.emptyView.setVisibility(View.GONE);
		fragment.listView.removeFooterView(fragment.emptyView);
		
		// Removing it first keeps a single copy of the footer when it is added back.
		fragment.listView.removeFooterView(fragment.loadMoreFooter);
		if (fragment.statusAdapter != null && fragment.statusAdapter.getCount() >= 10) {
		    fragment.listView.addFooterView(fragment.loadMoreFooter);
		    fragment.loadMoreFooter.setVisibility(View.VISIBLE);
		}else{
		    fragment.loadMoreFooter.setVisibility(View.GONE);
		}
	}

}
