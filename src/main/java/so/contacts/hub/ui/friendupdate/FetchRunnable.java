/*
 * Loads every stored UserUpdateNotifyInfo through the DAO's queryAll, passes the list to
 * processNotifyList, then sends MSG_LOADED.
 */
package so.contacts.hub.ui.friendupdate;

import java.util.List;

import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.core.Config;

/**
 * Reads the stored updates off the main thread and builds the screen's list from them; the
 * result goes to UpdateHandler (message 1) unless the thread was interrupted by onDestroy.
 */
class FetchRunnable implements Runnable
{
    final MaterialUpdateActivity activity;

    FetchRunnable(MaterialUpdateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        List<UserUpdateNotifyInfo> list = Config.getDatabaseHelper().getUserUpdateNotifyDao().queryAll();
        // Checked after each slow step, so an interrupt during the query skips both the processing
        // and the message.
        if (Thread.currentThread().isInterrupted())
            return;
        activity.processNotifyList(list);
        // An interrupt during processing still stops the message, so the list is not shown.
        if (Thread.currentThread().isInterrupted())
            return;
        activity.handler.sendEmptyMessage(UpdateHandler.MSG_LOADED);
    }
}
