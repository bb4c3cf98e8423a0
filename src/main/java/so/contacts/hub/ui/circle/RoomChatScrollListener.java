/*
 * Scroll listener for the chat list. It tracks the last visible position and stops auto-scrolling
 * once the user moves away from the end. It loads images only while the list is idle and pauses
 * the audio player's work while scrolling.
 */
package so.contacts.hub.ui.circle;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

class RoomChatScrollListener implements OnScrollListener {
    
    final RoomChatActivity activity;

    RoomChatScrollListener(RoomChatActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The sum is the position just past the last visible row, e.g. first 10 with 8 visible
		// gives 18.
		activity.lastVisibleItem = firstVisibleItem + visibleItemCount;
		// With 20 messages, a value below 18 means the user scrolled up, so new messages no longer
		// force the list to the bottom.
		if (activity.lastVisibleItem < activity.messages.size() - 2) {
			activity.messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.scrollState = scrollState;

		if (scrollState == SCROLL_STATE_IDLE) {
			// Reaching idle loads the images; any moving state stops the image loader instead.
			activity.loadAllImages();
		} else {
			activity.shutdownImageLoader();
		}

		// image loading pauses while the list is moving
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			activity.audioPlayer.setPauseWork(true);
		} else {
			activity.audioPlayer.setPauseWork(false);
		}
	}
}
