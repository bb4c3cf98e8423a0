package so.contacts.hub.ui.person;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.circle.SnsTimelineLoader;

/**
 * Requests the next timeline page, creating and initialising the loader the first time it is
 * needed.
 */
class LoadMoreTask implements Runnable {

	final PersonCardFragment fragment;
	
	LoadMoreTask(PersonCardFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		MobclickAgent.onEvent(fragment.getActivity(), "contacts_feed_more_sns");
		
        if (fragment.dataLoader == null) {
        	fragment.dataLoader = new SnsTimelineLoader();
        	fragment.dataLoader.init(fragment.relationships, false);
        }
        fragment.loadTabStatuses();
        
        // Footers are updated after the request is started.
        fragment.updateStatusList();
	}
	
}
