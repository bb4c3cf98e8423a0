/*
 * Pull-to-refresh hook for the room photo screen: logs an analytics event, gets a value from
 * CirclePicService.countPics for the "net" source and this circle, and fetches the photo list with
 * it.
 */
package so.contacts.hub.ui.circle;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.circle.CirclePicService;
import so.contacts.hub.widget.pull2refresh.PullRefreshHandler;

class RoomPhotoRefreshListener extends PullRefreshHandler {
    final RoomPhotoActivity activity;
    
    RoomPhotoRefreshListener(RoomPhotoActivity activity) {
        super();
        this.activity = activity;
    }
    
    /**
     * Runs on the refresh cycle's worker thread, since fetchPicList blocks on the network.
     */
    @Override
    public void refreshInBackground() {
        MobclickAgent.onEvent(activity.getApplicationContext(), "room_photo_refresh");
        long date = CirclePicService.countPics(activity, "net", activity.circleLocalId);
        activity.fetchPicList(date);
    }
    
    /**
     * Does nothing; paging is started by RoomPhotoScrollListener.
     */
    @Override
    public void onLoadMore() {}
}
