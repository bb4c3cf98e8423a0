/*
 * Runs on the UI thread after a successful connect: relabels the follow button as in progress,
 * disables it so further taps do nothing, and inserts the SNS user through its DAO.
 */
package so.contacts.hub.ui.person;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;

class OnConnectSuccessRunnable implements Runnable
{
    final ConnectCallback callback;
    
    OnConnectSuccessRunnable(ConnectCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.fragment.followButton.setText(R.string.following_process);
        callback.fragment.followButton.setEnabled(false);
        Config.getDatabaseHelper().getSnsUserDao().insert(callback.fragment.snsUser);
    }
}
