/*
 * Keeps DialerActivity's searchMode in step with its search task. A finished task sets it and
 * calls runSearch again when needsRefresh is set; a cancelled task clears it.
 */
package so.contacts.hub.ui.dialer;

import so.contacts.hub.search.AsyncSearchTask;
import so.contacts.hub.search.SearchResult;
import so.contacts.hub.search.SearchTaskListenerAdapter;

/**
 * 查询状态管理
 *
 */
class DialerSearchTaskListener extends SearchTaskListenerAdapter {
    
    final DialerActivity activity;
    
    DialerSearchTaskListener(DialerActivity activity){
        super();
        this.activity = activity;
    }
	
	@Override
	public void onStart(AsyncSearchTask task) {
		super.onStart(task);
	}
	
	@Override
                public void onFinish(AsyncSearchTask task, SearchResult result) {
		super.onFinish(task, result);
		activity.searchMode = true;
		if (activity.needsRefresh) {
			activity.runSearch();
		}
	}
	
	@Override
	public void onCancel(AsyncSearchTask task) {
		super.onCancel(task);
		// A cancel does not rerun the search, even when needsRefresh is set.
		activity.searchMode = false;
	}
}
