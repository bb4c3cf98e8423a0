/*
 * On any broadcast it receives, turns matching off and marks a match as pending, empties the app
 * cache, then reloads and refreshes the contacts list.
 */
package so.contacts.hub.ui.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ContactsListReceiver extends BroadcastReceiver {
    final ContactsListActivity activity;
    
    ContactsListReceiver(final ContactsListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context arg0, Intent arg1) {
        Log.i("ContactsApp", "ContactsList onReceive:");
        activity.matchEnabled = false;
        activity.pendingMatch = true;
        // The cache is emptied before reloadContacts, so the reload runs with an empty cache.
        activity.app.cache.clear();
        activity.reloadContacts();
        activity.refreshContacts();
    }
}
