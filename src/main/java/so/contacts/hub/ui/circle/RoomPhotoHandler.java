/*
 * Applies room photo loading results to the activity: 101 loads the next page from currentPicId,
 * 1002 merges a loaded page into albums, and 1003 ends the pull-to-refresh.
 */
package so.contacts.hub.ui.circle;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

import so.contacts.hub.http.PicGroup;

class RoomPhotoHandler extends Handler {
    final RoomPhotoActivity activity;
    
    RoomPhotoHandler(RoomPhotoActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(android.os.Message msg) {
        
        // Messages that arrive once the activity is finishing are dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        switch (msg.what) {
            case 101:
                activity.loadPicsFrom(activity.currentPicId);
                break;
            case 1002:
                activity.footerView.setVisibility(View.GONE);
                // Clearing pendingLoad lets RoomPhotoScrollListener request another page.
                activity.pendingLoad = false;
                List<PicGroup> pics = (List<PicGroup>) msg.obj;
                
                // A null or empty page means no more photos, so paging stops; the "hasMore" flag
                // in the message data decides otherwise.
                if (pics != null && pics.size() > 0) {
                    activity.hasPicList = msg.getData().getBoolean("hasMore");
                    
                    // A pull refresh or a load from id 0 replaces the list; any other page is
                    // appended.
                    if (activity.refreshing) {
                        activity.albums.clear();
                        activity.refreshing = false;
                    } else if (activity.currentPicId == 0) {
                        activity.albums.clear();
                    }
                    
                    // drop entries that the new page replaces
                    for (PicGroup mark : pics) {
                        // Matching relies on PicGroup's equals, so duplicates move to the new
                        // page's position.
                        if (activity.albums.contains(mark)) {
                            activity.albums.remove(mark);
                        }
                    }
                    
                    activity.albums.addAll(pics);
                    
                    activity.photoAdapter.notifyDataSetChanged();
                } else {
                    activity.hasPicList = false;
                }
                
                // The first page also ends the initial refresh animation, once.
                if (activity.initialized) {
                    activity.refreshLayout.stopRefresh();
                    activity.initialized = false;
                }
                
                break;
            // Ends the refresh animation with no change to the list.
            case 1003:
                activity.refreshLayout.stopRefresh();
                break;
        }
    }
}
