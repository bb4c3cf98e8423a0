/*
 * Shows the circles loaded for sharing: message 1001 carries the list, which fills the room list,
 * while a null or empty result hides the list and shows an empty hint.
 */
package so.contacts.hub.ui.circle;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.adapter.ShareCircleAdapter;
import so.contacts.hub.businessbean.CircleInfo;

class ShareRoomHandler extends Handler {
    final ShareToRoomActivity activity;
    
    ShareRoomHandler(ShareToRoomActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1001:
                List<CircleInfo> circles = (List<CircleInfo>) msg.obj;
                if (circles != null && circles.size() > 0) {
                    activity.roomListView.setVisibility(View.VISIBLE);
                    // The adapter is built once from the first non-empty list; later messages only
                    // refresh it, so their list is not handed over and changes must reach the list
                    // the adapter already holds.
                    if (activity.circleAdapter != null) {
                        activity.circleAdapter.notifyDataSetChanged();
                    } else {
                        activity.circleAdapter = new ShareCircleAdapter(activity, circles, activity.shareBackdrop);
                        activity.roomListView.setAdapter(activity.circleAdapter);
                    }
                } else {
                    activity.emptyHint.setText(R.string.chat_empty_hint);
                    activity.roomListView.setVisibility(View.GONE); 
                }
                
                break;
            default:
                break;
        }
        // Every message, 1001 included, is also passed to the base Handler.
        super.handleMessage(msg);
    }
}
