/*
 * UI-thread handler for the contacts list activity, driven by message codes. Code 1 binds the
 * display items to the list, creating the adapter on first use. Code 3 disables matching, marks a
 * match as pending, then reloads and refreshes the contacts. Code 7 only reloads. Every message is
 * ignored once the activity is finishing.
 */
package so.contacts.hub.ui.contacts;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import so.contacts.hub.adapter.ContactsAdapter2;
import so.contacts.hub.helper.AppLog;

class ContactsListHandler extends Handler {
    final ContactsListActivity activity;

    ContactsListHandler(ContactsListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }

        switch (msg.what) {

            case 1:
                // Drops any further queued 1 messages, so several quick requests collapse into
                // this single bind.
                activity.uiHandler.removeMessages(1);

                AppLog.d("ContactsList", "isNeedFreshData=" + activity.isContactsEmpty());

                if (activity.listAdapter == null) {
                    activity.listAdapter = new ContactsAdapter2(activity, true);
                    activity.contactsListView.setAdapter(activity.listAdapter);
                }
                
                // With no items, updateSpecifiedMobileView runs instead of showing the list.
                if (activity.displayItems.isEmpty()) {
                    activity.updateSpecifiedMobileView();
                } else {
                    activity.showMainViews();
                    int[] sectionPositions = new int[activity.sectionTitles.length];
                    // The adapter takes its section lookup from this map, so it is assigned before
                    // setItems.
                    activity.listAdapter.sectionIndex = (HashMap<String, Integer>) activity.sectionPositions; 
                    activity.listAdapter.setItems(activity.displayItems, sectionPositions, activity.sectionTitles);
                }
                
                break;

            case 3:
                activity.matchEnabled = false;
                activity.pendingMatch = true;
                activity.reloadContacts();
                activity.refreshContacts();
                break;

            case 7:
                activity.reloadContacts();
                break;

        }

    }

}
