/*
 * Dispatches the activity's UI messages by what: 3 resets for the account state, 1 starts a
 * pull-down refresh and scrolls to the top, 5 updates the send icon, menus and guide, and 6 hides
 * a status and redraws the current list. Other what values do nothing.
 */
package so.contacts.hub.ui.sns;

import android.os.Handler;
import android.os.Message;

import com.obvezo.core.bean.Status;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.widget.pull2refresh.PullDirection;

class SnsInfoHandler extends Handler {
    final SnsInfoActivity activity;

    SnsInfoHandler(SnsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Stays null when curSnsType is outside 0 to 3, so refreshStatusList is then handed null.
        List<Status> statuses = null;
        switch (msg.what) {
        case 3:
            activity.resetForAccountState();
            break;
        case 1:
            if (activity.pullRefreshLayout != null) {
                // The refresh is started from code in the pull-down direction, the same path a
                // user's pull would take.
                activity.pullRefreshLayout.setExitTasksEarly(false);
                activity.pullRefreshLayout.setmCurrentDirection(PullDirection.PULL_DOWN);
                activity.pullRefreshLayout.startRefresh();
                if (activity.listView != null) {
                    activity.listView.setSelection(0);
                }
            }
            break;
        case 5:
            activity.updateSendIcon();
            activity.showPlatformMenu();
            activity.showMoreMenu();
            activity.showGuideIfNeeded();
            break;
        case 6:
            Status status = (Status) msg.obj;
            // hiddenStatuses is created on first use; a null msg.obj still creates it but adds
            // nothing.
            if (activity.hiddenStatuses == null) {
                activity.hiddenStatuses = new ArrayList<Status>();
            }
            if (status != null) {
                activity.hiddenStatuses.add(status);
            }
            // Type 0 maps to cachedStatuses, 1 to sinaStatuses, 2 to tencentStatuses and 3 to
            // renrenStatuses, the same mapping SnsRefreshHandler uses.
            switch (activity.curSnsType) {
            case 0:
                statuses = activity.cachedStatuses;
                break;
            case 1:
                statuses = activity.sinaStatuses;
                break;
            case 2:
                statuses = activity.tencentStatuses;
                break;
            case 3:
                statuses = activity.renrenStatuses;
                break;
            }
            activity.refreshStatusList(statuses);
            break;
        }
    }
}
