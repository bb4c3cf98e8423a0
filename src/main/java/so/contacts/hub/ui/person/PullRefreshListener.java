package so.contacts.hub.ui.person;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.circle.SnsTimelineLoader;
import so.contacts.hub.widget.pull2refresh.PullRefreshHandler;

/**
 * Drives pull-to-refresh for the status timeline by resetting the loader and asking for the first
 * page again.
 */
class PullRefreshListener extends PullRefreshHandler {

	final PersonCardFragment fragment;
	
	PullRefreshListener(PersonCardFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
        if (fragment.loader == null) {
        	fragment.loader = new SnsTimelineLoader();
        }else{
            // The maximum upper limit makes the next request start from the newest entries instead
            // of continuing an older page.
            fragment.loader.upperLimitTime = Long.MAX_VALUE;
        }
        
        // Only a refresh after the first one re-inits the loader; the first pull uses the loader
        // as it stands.
        if(fragment.loaded){
        	fragment.loader.init(fragment.snsMap, false);
        }
        fragment.loaded = true;
        fragment.loader.hasMore = true;
        fragment.requestPage();
	}

	@Override
	public void onRefreshStart() {
		// Clearing the adapter before the request stops old rows showing above the refreshed ones.
		MobclickAgent.onEvent(fragment.getActivity(), "contacts_manual_pulldown_sns");
		
        if (fragment.adapter != null) {
            fragment.adapter.clear();
        }
        fragment.showFooters();
	}

	@Override
	public void onRefreshFinish() {
		fragment.startLoadMore();
		fragment.loadingMore = true;
	}

}
