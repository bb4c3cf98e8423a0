/*
 * Receives the photo service's results and the scroll listener's delayed request on the handler's
 * thread, and updates PicListFragment's shared state. A page message clears loading, merges the
 * groups into items and refreshes the adapter. The load-older message turns the last shown photo
 * into the next picId and starts another request.
 */
package so.contacts.hub.ui.person;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import so.contacts.hub.http.PicGroup;

/**
 * Runs photo list callbacks: 1003 stops the refresh, 1002 brings a page of groups, 101 loads the
 * photos older than the last one shown.
 */
class PicListHandler extends Handler {
	
	final PicListFragment fragment;
	
	PicListHandler(PicListFragment circlePicFragment){
		this.fragment = circlePicFragment;
	}

	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	        case 1003:
	        	fragment.pullLayout.stopRefresh();
	            break;
	        case 1002:
	        	fragment.loading = false;
	            List<PicGroup> pics = (List<PicGroup>) msg.obj;
	            // A null or empty page sets hasMore to false, so the scroll listener stops asking;
	            // loading is cleared in both cases.
	            if (pics != null && pics.size() > 0) {
	            	fragment.hasMore = msg.getData().getBoolean("hasMore");
	                // Items are replaced on a reset or on a first-page result (picId 0), and
	                // appended otherwise.
	                if (fragment.reset) {
	                	fragment.items.clear();
	                	fragment.reset = false;
	                } else if (fragment.picId == 0) {
	                	fragment.items.clear();
	                }
	                // A page whose groups are all already in items is not added again, so a
	                // repeated page does not duplicate rows.
	                if (!fragment.items.containsAll(pics)) {
	                	fragment.items.addAll(pics);
	                }
	                fragment.adapter.notifyDataSetChanged();
	                if(fragment.minPicId == 0){
	                	fragment.minPicId = pics.get(0).pics.get(0).id;
	                }
	            } else {
	            	fragment.hasMore = false;
	            }
	            break;
            case 101:
            	// This expects at least one group with at least one photo; the scroll listener
            	// sends 101 only when the list has rows.
            	PicGroup lastGroup = fragment.items.get(fragment.items.size() - 1);
            	fragment.picId = lastGroup.pics.get(lastGroup.pics.size() - 1).id;
            	fragment.loadPic(fragment.picId);
            break;
	    }
	}
}
