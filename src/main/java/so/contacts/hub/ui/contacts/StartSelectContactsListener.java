/*
 * Logs the click and opens SelectContactsShow from ContactsListActivity, with no extras and no
 * result expected.
 */
package so.contacts.hub.ui.contacts;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.helper.AppLog;

class StartSelectContactsListener implements View.OnClickListener {

    final ContactsListActivity activity;
    
    StartSelectContactsListener(ContactsListActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        AppLog.log("ContactsList", "onClick");
        Intent intent = new Intent(activity, SelectContactsShow.class);
        activity.startActivity(intent);
    }

}
