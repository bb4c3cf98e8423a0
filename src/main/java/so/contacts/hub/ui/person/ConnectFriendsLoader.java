/*
 * Fills the connect-friends screen while its sync animation runs: with a target contact it loads
 * all SNS users and filters by the pending tab, otherwise with an SNS user it loads contacts and
 * refreshes.
 */
package so.contacts.hub.ui.person;

import so.contacts.hub.businessbean.DataManager;

class ConnectFriendsLoader implements Runnable
{

    final ConnectFriendsActivity activity;
    
    ConnectFriendsLoader(ConnectFriendsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if(!activity.syncing)
            activity.startSyncAnimation();

        if (activity.targetContact != null)
        {
            activity.snsUsers = DataManager.getInstance(activity).getSnsUserAll();
            activity.filterByTab(activity.pendingIndex);
        }
        else if(activity.snsUser!=null)
        {
            // Contacts are added to whatever allContacts already holds.
            activity.allContacts.addAll(DataManager.getInstance(activity).getContactsAll());
            activity.refreshContacts();
        }
        // Stopped even when neither a target contact nor an SNS user is set.
        activity.stopSyncAnimation();
    }
    
}
