/*
 * Receives the results of the dialer's asynchronous search and writes them into the activity's
 * shared state: searchTask, t9Results and the footer hint. It then tells the activity which view
 * to show. If needsRefresh is set when a task finishes or is cancelled, runSearch is started again
 * instead.
 */
package so.contacts.hub.ui.dialer;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.T9SearchBean;
import so.contacts.hub.helper.AreaCodeManager;
import so.contacts.hub.search.AsyncSearchTask;
import so.contacts.hub.search.SearchResult;
import so.contacts.hub.search.SearchTaskListenerAdapter;

class DialerSearchListener extends SearchTaskListenerAdapter {
	final DialerActivity activity;
	DialerSearchListener(DialerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStart(AsyncSearchTask task) {
		super.onStart(task);
	}

	@Override
	public void onFinish(AsyncSearchTask task, SearchResult result) {
		super.onFinish(task, result);
		// The finished task is dropped before any rerun or display.
		activity.searchTask=null;
		// With needsRefresh set, this result is discarded and nothing is displayed; a new search
		// runs in its place.
		if(activity.needsRefresh){
			
			activity.runSearch();
			return;
		} 
		if (!TextUtils.isEmpty(activity.query)) {
			activity.updateEmptyViews(false, activity.callLogMap);
			
			if (result.matches != null && result.matches.size() > 0) {//搜索结果不为null且大于0
				// An existing list is cleared and reused rather than replaced.
				if(activity.t9Results != null){
					activity.t9Results.clear();
				}else{
					activity.t9Results = new ArrayList<>();
				}
				activity.footerHintText.setVisibility(View.GONE);
				activity.t9Results.addAll((ArrayList<T9SearchBean>) result.matches);
			} else  {//没有搜索到数据,查询归属地
				// With no match, the query is looked up as a number location; the hint is only
				// changed when a location is found.
				AreaCodeManager acm = AreaCodeManager.getInstance();
				String area = acm.lookupLocation(activity.query, activity);
				if (!TextUtils.isEmpty(area)) {
					String areaCode = acm.lookupAreaCode(activity.query);
					activity.footerHintText.setVisibility(View.VISIBLE);
					activity.footerHintText.setText(String.format(activity.getString(R.string.not_found_location_tips), area, areaCode));
				}
				
				// A fresh empty list is shown, so the result list ends up blank.
				activity.t9Results = new ArrayList<>();
			}
			activity.showT9Results(activity.t9Results, activity.query);
		} else {//query为空，展示最近通话
			// An empty query shows the empty-query state built from callLogMap instead of results.
			activity.updateEmptyViews(true, activity.callLogMap);
		}
	}

	@Override
	public void onCancel(AsyncSearchTask task) {
		super.onCancel(task);
		if(activity.needsRefresh){
			activity.runSearch();
		}
	}
	
	
	
}
