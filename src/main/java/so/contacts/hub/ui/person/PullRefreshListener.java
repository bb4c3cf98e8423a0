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
	public void refreshInBackground() {
        if (fragment.dataLoader == null) {
        	fragment.dataLoader = new SnsTimelineLoader();
        }else{
            // The maximum upper limit and page 1 make the next request start from the newest entries
            // instead of continuing an older page.
            fragment.dataLoader.upperLimitTime = Long.MAX_VALUE;
            fragment.dataLoader.page = 1;
        }
        
        // The loader is re-initialised when the fragment asks for it (a new view, or new
        // relationships from setContact); otherwise the pull uses the loader as it stands.
        if(fragment.needRefresh){
        	fragment.dataLoader.init(fragment.relationships, false);
        }
        fragment.needRefresh = false;
        fragment.dataLoader.hasMore = true;
        fragment.loadTabStatuses();
	}

	@Override
	public void onRefreshStart() {
		// Clearing the adapter before the request stops old rows showing above the refreshed ones.
		MobclickAgent.onEvent(fragment.getActivity(), "contacts_manual_pulldown_sns");
		
        if (fragment.statusAdapter != null) {
            fragment.statusAdapter.setStatuses(null);
        }
        fragment.showLoading();
	}

	@Override
	public void onRefreshFinish() {
		fragment.updateStatusList(0);
		fragment.hasData = true;
	}

}
