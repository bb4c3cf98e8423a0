/*
 * Long-pressing a circle row opens the options for that row's position only for a logged-in user
 * with a non-empty mobiles value; otherwise the press does nothing.
 */
package so.contacts.hub.ui.circle;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import so.contacts.hub.core.Config;

class CircleItemLongClickListener implements OnItemLongClickListener {
    final CircleActivity activity;

    CircleItemLongClickListener(CircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (Config.getUser().isLogin() && !TextUtils.isEmpty(Config.getUser().mobiles)) {
            activity.showCircleOptions(arg2);
        }
        // Returning false leaves the long press unconsumed, even when the options were shown.
        return false;
    }
}
