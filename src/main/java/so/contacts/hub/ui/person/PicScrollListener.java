/*
 * Requests older photos when the list nears its end and pauses image loading during flings.
 */
package so.contacts.hub.ui.person;

import android.util.Log;
import android.widget.AbsListView;

class PicScrollListener implements AbsListView.OnScrollListener {
	
	final PicListFragment fragment;
	
	PicScrollListener(PicListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    Log.i("DEVTRACE", "firstVisibleItem:"+firstVisibleItem+" visibleItemCount:"+visibleItemCount+" totalItemCount:"+totalItemCount);
        // Nothing is queued while a request is pending, or after an empty page has set hasMore to
        // false.
        if (!fragment.loading) {
            if (fragment.hasMore) { 
                // For example, 20 rows with the first visible at 15 and 4 visible gives 21 >= 20,
                // so a request is queued. Setting loading first stops later scroll events from
                // queuing more, and the handler receives the request as message 101 after 500 ms.
                if (totalItemCount - fragment.listView.getHeaderViewsCount() - fragment.listView.getFooterViewsCount() > 0 //有数据
                	&& firstVisibleItem + visibleItemCount + 2 >= totalItemCount) {//快到底部了
                	fragment.loading = true;
                    fragment.handler.sendEmptyMessageDelayed(101,500);
                }
            }
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    // Image work resumes on any state other than fling, including touch scroll and idle.
	    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	    	fragment.pullHelper.setPauseWork(true);
	    } else {
	    	fragment.pullHelper.setPauseWork(false);
	    }
	}

}
