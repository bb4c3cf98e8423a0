/*
 * Runs background results and deferred work for MainActivity on the looper it was created on. Its
 * literal cases mirror MainActivity's MSG_ constants: the new-call hint, the circle unread badge,
 * the match hint, page building and service start.
 */
package so.contacts.hub.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

import so.contacts.hub.businessbean.CircleInfo;

class MainActivityHandler extends Handler {
    final MainActivity activity;

    MainActivityHandler(MainActivity context) {
        super();
        activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10: // MSG_UPDATE_CALL_HINT
            // obj is the Boolean posted by NewCallChecker, and is unboxed here.
            if ((Boolean) msg.obj) {
                activity.newCallHint.setVisibility(View.VISIBLE);
            } else {
                activity.newCallHint.setVisibility(View.GONE);
            }
            break;
        case 11: // MSG_UPDATE_BADGE
            // obj is the circle list loaded by CircleChatManager.loadCircleListAsync; the badge
            // shows the unread total over all circles.
            int unread = 0;
            // A null list leaves the total at 0, which hides the badge.
            if (msg.obj != null) {
                for (CircleInfo circle : (List<CircleInfo>) msg.obj) {
                    unread += circle.unread_msg_total;
                }
            }
            activity.setBadgeCount(unread);
            break;
        case 12: // MSG_REFRESH_TAB
            activity.updateMatchHint();
            break;
        case 13: // MSG_INIT_PAGES
            activity.initPagers();
            break;
        case 14: // MSG_INIT_SERVICES
            activity.initServices();
            break;
        }
    }
}
