/*
 * Fetches the next page of statuses for the person card. It logs an analytics event, creates and
 * initialises the timeline loader on first use, notes how many rows are on screen, loads the tab's
 * statuses and refreshes the list from that count.
 */
package so.contacts.hub.ui.person;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.circle.SnsTimelineLoader;

class LoadMoreTask implements Runnable {

	final PersonCardFragment fragment;
	
	LoadMoreTask(PersonCardFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		MobclickAgent.onEvent(fragment.getActivity(), "contacts_feed_more_sns");
		
        // The loader is built lazily from the fragment's relationships, so load-more also works
        // when no pull refresh has created it.
        if (fragment.dataLoader == null) {
        	fragment.dataLoader = new SnsTimelineLoader();
        	fragment.dataLoader.init(fragment.relationships, false);
        }
        // A first page replaces the list; a later one adds to what the list shows.
        int shown = fragment.dataLoader.page > 1 && fragment.statusAdapter != null
                ? fragment.statusAdapter.getCount() : 0;
        fragment.loadTabStatuses();
        
        fragment.updateStatusList(shown);
	}
	
}
