/*
 * Pauses the circle list adapter's image loading while the list moves and resumes it once the list
 * comes to rest.
 */
package so.contacts.hub.ui.circle;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class CircleScrollListener implements OnScrollListener {
    final CircleActivity activity;
    
    CircleScrollListener(CircleActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Scroll positions are ignored; only the scroll state matters here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both touch scrolling and flinging count as non-idle, so loading resumes only after all
        // scrolling stops.
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            activity.circleAdapter.imageLoader.setPauseWork(true);
        } else {
            activity.circleAdapter.imageLoader.setPauseWork(false);
        }
    }
}
