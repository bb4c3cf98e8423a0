/*
 * Starts loading the next page of room photos when the list nears its end, and pauses image
 * loading only while the list flings.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.umeng.analytics.MobclickAgent;

class RoomPhotoScrollListener implements OnScrollListener {
    final RoomPhotoActivity activity;
    
    RoomPhotoScrollListener(RoomPhotoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // All must hold: no load in flight, more pages exist, real rows exist beyond headers and
        // footers, and the end is within two rows; e.g. total 20, first 14, visible 4 gives 14+4+2
        // = 20, which triggers.
        if (!activity.pendingLoad && activity.hasPicList
                && totalItemCount
                        - activity.picListView.getHeaderViewsCount()
                        - activity.picListView.getFooterViewsCount() > 0
                && (firstVisibleItem + visibleItemCount + 2 >= totalItemCount)) {
            MobclickAgent.onEvent(activity.getApplicationContext(), "room_photo_more");
            activity.footerView.setVisibility(View.VISIBLE);
            // Blocks repeat triggers from later scroll callbacks until RoomPhotoHandler clears it
            // on message 1002.
            activity.pendingLoad = true;
            
            // After 500 ms, message 101 makes RoomPhotoHandler call loadPicsFrom with
            // currentPicId.
            activity.handler.sendEmptyMessageDelayed(
                    101,
                    500L);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            activity.imageLoader.setPauseWork(true);
        } else {
            activity.imageLoader.setPauseWork(false);
        }
    }
}
