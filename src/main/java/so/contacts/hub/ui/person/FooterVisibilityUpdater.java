package so.contacts.hub.ui.person;

import android.view.View;

/**
 * Hides the refresh and empty footers and shows the more footer only once ten or more rows exist.
 */
class FooterVisibilityUpdater implements Runnable { 
	
	final PersonCardFragment fragment;
	
	FooterVisibilityUpdater(PersonCardFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.refreshFooter.setVisibility(View.GONE); 
		fragment.listView.removeFooterView(fragment.refreshFooter);        
		fragment.emptyFooter.setVisibility(View.GONE);
		fragment.listView.removeFooterView(fragment.emptyFooter);
		
		// Removing first keeps a second add from stacking a duplicate footer.
		fragment.listView.removeFooterView(fragment.moreFooter);
		if (fragment.adapter != null && fragment.adapter.getCount() >= 10) {
		    fragment.listView.addFooterView(fragment.moreFooter);
		    fragment.moreFooter.setVisibility(View.VISIBLE);
		}else{
		    fragment.moreFooter.setVisibility(View.GONE);
		}
	}

}
