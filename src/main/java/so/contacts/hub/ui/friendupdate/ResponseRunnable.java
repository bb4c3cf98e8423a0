/*
 * Runs on a background thread with a server response. It clears the DAO, saves uuni_list through
 * UserUpdateNotifyHandler, builds the screen's list and sends MSG_LOADED.
 */
package so.contacts.hub.ui.friendupdate;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.circle.UserUpdateNotifyHandler;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse;

/**
 * Replaces the stored updates with the server's list, off the main thread, then builds the
 * screen's list from the server's list and hands it to UpdateHandler (message 1).
 */
class ResponseRunnable implements Runnable
{
    final MaterialUpdateActivity activity;

    private final UserUpdateNotifyResponse response;

    ResponseRunnable(MaterialUpdateActivity activity, UserUpdateNotifyResponse response)
    {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run()
    {
        // Deleting first keeps old stored entries from mixing with this response's entries.
        Config.getDatabaseHelper().getUserUpdateNotifyDao().deleteAll();
        UserUpdateNotifyHandler.saveNotifies(activity, response.uuni_list);
        List<UserUpdateNotifyInfo> list = response.uuni_list;
        // A null uuni_list becomes an empty list here, so processNotifyList is never given null;
        // unlike FetchRunnable, nothing here checks for an interrupt.
        activity.processNotifyList(list != null ? list : new ArrayList<UserUpdateNotifyInfo>());
        activity.handler.sendEmptyMessage(UpdateHandler.MSG_LOADED);
    }
}
