/*
 * Finishes a load on the main thread once background work has filled the activity's notifyInfos
 * and pushCount. On MSG_LOADED it swaps the loading view for the list or the empty view and builds
 * the rows. It then lowers the user's stored count of new updates, marks the shown updates as
 * pushed and broadcasts FORCE_FRIEND_UPDATE.
 */
package so.contacts.hub.ui.friendupdate;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;

/**
 * Applies the results of FetchRunnable and ResponseRunnable on the main thread: the loading view
 * gives way to the list (or the empty view), and the updates now shown count as pushed.
 */
class UpdateHandler extends Handler
{
    /** notifyInfos and pushCount of the activity are ready. */
    static final int MSG_LOADED = 1;

    final MaterialUpdateActivity activity;

    UpdateHandler(MaterialUpdateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_LOADED:
                // A message that arrives after the screen began closing, or before any list
                // exists, is dropped.
                if (activity.isFinishing() || activity.notifyInfos == null)
                    return;
                activity.loadingView.setVisibility(View.GONE);
                boolean empty = activity.notifyInfos.size() == 0;
                activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
                activity.emptyContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
                activity.initView();

                // The stored number of new updates drops by the ones shown here, never below 0,
                // and other screens redraw their badge from the broadcast.
                int remaining = Config.getUser().friend_update_number;
                // With 5 stored and pushCount 3 the count becomes 2; with 2 stored and pushCount 3
                // it becomes 0.
                Config.getUser().setFriendUpdateNumber(
                        remaining >= activity.pushCount ? remaining - activity.pushCount : 0);
                // The ids marked pushed come from the same list that was just shown.
                List<Long> ids = activity.collectIds(activity.notifyInfos, true);
                Config.getDatabaseHelper().getUserUpdateNotifyDao().markPushed(ids);
                activity.sendBroadcast(new Intent(ConstantsParameter.FORCE_FRIEND_UPDATE));
                break;
            default:
                break;
        }
    }
}
