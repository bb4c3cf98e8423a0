/*
 * Main-thread handler for the group detail screen: a message with what equal to 0 refreshes the
 * member list and then rebinds listeners, and other codes only reach the base handler.
 */
package so.contacts.hub.ui.contacts;

import android.os.Handler;
import android.os.Message;

class GroupDetailHandler extends Handler {

    final GroupDetailActivity activity;

    GroupDetailHandler(GroupDetailActivity groupdetailactivity) {
        activity = groupdetailactivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0) {
            activity.refreshMemberList();
            activity.bindListeners();
        }
    }
}
