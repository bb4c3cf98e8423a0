/*
 * Pull-to-refresh handler for the chat list; pulling up does nothing.
 */
package so.contacts.hub.ui.circle;

import com.obvezo.core.util.NetworkUtils;

import so.contacts.hub.widget.pull2refresh.PullRefreshHandler;

class RoomChatRefreshListener extends PullRefreshHandler {
	final RoomChatActivity activity;

	RoomChatRefreshListener(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullUp() {
	}

	@Override
	public void onPullDown() {
		// loads the messages older than the first one shown
		if (activity.messages != null && activity.messages.size() != 0) {
			// Checks the network using the activity's static instance. Without a network, message
			// 1019 goes to uiHandler instead. An empty list skips both.
			if (NetworkUtils.isNetworkAvailable(RoomChatActivity.instance)) {
				activity.loadHistory(activity.messages.get(0).getRow_id(), false);
			} else {
				activity.uiHandler.sendEmptyMessage(1019);
			}
		}
	}

}
