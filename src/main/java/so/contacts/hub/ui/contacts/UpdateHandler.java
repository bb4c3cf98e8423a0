/*
 * Main-thread receiver of the picker's two background messages: MSG_CONTACTS_LOADED from
 * LoadContactsTask, and MSG_ADDED_TO_GROUP from AddToGroupTask, whose obj is the list of added
 * contacts.
 */
package so.contacts.hub.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Main-thread end of the picker's background work: a finished query fills the list, a finished
 * group add closes the picker with the added contacts (result code 1, under
 * "contactsAdded2Group", as GroupDetailActivity reads it).
 */
class UpdateHandler extends Handler {

    static final int MSG_CONTACTS_LOADED = 1;
    static final int MSG_ADDED_TO_GROUP = 2;

    final ContactsSelectActivity activity;

    UpdateHandler(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages arriving after the picker began finishing are dropped, so a late group add sets
        // no result.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case MSG_CONTACTS_LOADED:
            activity.updateCursor();
            break;
        case MSG_ADDED_TO_GROUP:
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // msg.obj is the ArrayList built by AddToGroupTask; it is stored as a Serializable
            // under the key the caller reads.
            bundle.putSerializable("contactsAdded2Group", (ArrayList<?>) msg.obj);
            intent.putExtras(bundle);
            activity.setResult(1, intent);
            activity.finish();
            break;
        default:
            break;
        }
    }
}
