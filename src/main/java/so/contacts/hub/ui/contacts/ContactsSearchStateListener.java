/*
 * Keeps ContactsListActivity's matchEnabled flag in step with a search task. A finished task sets
 * it and, if a match request is pending, starts the match at once. A cancelled task clears it.
 */
package so.contacts.hub.ui.contacts;

import so.contacts.hub.search.AsyncSearchTask;
import so.contacts.hub.search.SearchResult;
import so.contacts.hub.search.SearchTaskListenerAdapter;

/**
 * 查询状态管理
 *
 */
class ContactsSearchStateListener extends SearchTaskListenerAdapter {
    
    final ContactsListActivity activity;
    
    ContactsSearchStateListener(ContactsListActivity activity){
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
	    activity.matchEnabled = true;
	    if (activity.pendingMatch) {//如果还有需要拼音匹配的请求
            activity.startSearchMatch();
        }
	}
	
	@Override
	public void onCancel(AsyncSearchTask task) {
	    super.onCancel(task);
		// A cancel leaves pendingMatch as it is and starts nothing.
		activity.matchEnabled = false;
	}
}
