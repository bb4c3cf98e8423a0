/*
 * Broadcast receiver that reloads the activity's member map from the application's circle members.
 * It then pushes the map into the message adapter so the rows are redrawn.
 */
package so.contacts.hub.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RoomChatMemberReceiver extends BroadcastReceiver {
    
    final RoomChatActivity activity;

    RoomChatMemberReceiver(RoomChatActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The map is cleared and refilled under this receiver's lock, replacing all entries rather
        // than merging them.
        synchronized (this) {
            activity.members.clear();
            activity.members.putAll(activity.app.getCircleMembers());
        }
        // If the adapter does not exist yet, only the map is updated.
        if (activity.messageAdapter != null) {
            activity.messageAdapter.setCircleMembers(activity.members);
            activity.messageAdapter.refresh();
        }
    }
}
