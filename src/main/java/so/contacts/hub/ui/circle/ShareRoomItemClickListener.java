/*
 * Shares to the tapped circle, first saving its position in the activity's selectedIndex.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ShareRoomItemClickListener implements OnItemClickListener {
    final ShareToRoomActivity activity;

    ShareRoomItemClickListener(ShareToRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        activity.selectedIndex = arg2;
        activity.shareToCircle(arg2);
    }
}
