/*
 * Applies the outcome of a pinyin match task to ContactsListActivity. When the task finishes or is
 * cancelled, matchTask is cleared, and startSearchMatch runs again if another match is pending.
 * Otherwise a finished task's matches become searchResults and go to searchAdapter together with
 * the keyword. hintView is shown only for an empty result with a non-empty keyword.
 */
package so.contacts.hub.ui.contacts;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.search.AsyncSearchTask;
import so.contacts.hub.search.SearchResult;
import so.contacts.hub.search.SearchTaskListenerAdapter;

/**
 * 匹配拼音任务
 *
 */
class ContactsSearchTaskListener extends SearchTaskListenerAdapter {
    
    final ContactsListActivity activity;
    
    ContactsSearchTaskListener(ContactsListActivity activity){
        super();
        this.activity = activity;
    }
    
    @Override
	public void onStart(AsyncSearchTask task) {
		Log.i("search", "doMatch onPreExecute:" + System.currentTimeMillis());
		super.onStart(task);
	}
    
	@Override
	public void onFinish(AsyncSearchTask task, SearchResult result) {
		super.onFinish(task, result);

		// matchTask is cleared before any restart, so the field never points at a task that has
		// already ended.
		activity.matchTask = null;
		
		if (activity.pendingMatch) { //重新匹配拼音,最后一次才需要匹配拼音
			activity.startSearchMatch();
		} else {
			Log.i("search", "doMatch onPostExecute:" + System.currentTimeMillis());
			// A null or empty matches list empties the existing searchResults in place instead of
			// replacing it.
			if (result.matches == null || result.matches.size() == 0) {
				activity.searchResults.clear();
				activity.searchAdapter.setResults(activity.searchResults, activity.searchKeyword);
			    // With an empty keyword the hint keeps whatever visibility it had.
			    if (!TextUtils.isEmpty(activity.searchKeyword)){
			        activity.hintView.setVisibility(View.VISIBLE);
			    }
			} else {
			    activity.hintView.setVisibility(View.GONE);
				// The cast expects result.matches to be an ArrayList of ContactsBean; the activity
				// then holds that same list object.
				activity.searchResults = (ArrayList<ContactsBean>) result.matches;
				activity.searchAdapter.setResults(activity.searchResults, activity.searchKeyword);
			}
		}
	}
	
	@Override
	public void onCancel(AsyncSearchTask task) {
	    super.onCancel(task);
		activity.matchTask = null;
		if (activity.pendingMatch) { //重新匹配拼音,最后一次才需要匹配拼音
			activity.startSearchMatch();
		}
	}
}
