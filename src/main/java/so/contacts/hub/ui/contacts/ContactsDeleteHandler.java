/*
 * Main-thread receiver of DeleteContactsTask's MSG_DELETE_DONE, whose arg1 carries the number of
 * rows deleted; it resets all selection state and reloads the list.
 */
package so.contacts.hub.ui.contacts;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import so.contacts.hub.R;

/**
 * Runs on the main thread when DeleteContactsTask is done: closes the progress dialog, clears the
 * selection and loads the list again.
 */
class ContactsDeleteHandler extends Handler {

    final ContactsDeleteListActivity activity;

    ContactsDeleteHandler(ContactsDeleteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity started finishing are dropped, so no views of a
        // closing screen are touched.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case DeleteContactsTask.MSG_DELETE_DONE:
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.selectedPositions.clear();
            // Both the static allChecked flag and the select-all box are reset, since the checked
            // positions no longer point at the same rows.
            ContactsDeleteListActivity.allChecked = false;
            activity.checkAllBox.setChecked(false);
            activity.updateSelectedCount();
            Toast.makeText(activity, activity.getString(R.string.contacts_deleted_count, msg.arg1),
                    Toast.LENGTH_SHORT).show();
            ContactsDeleteListActivity.firstLoad = true;
            activity.refreshList();
            break;
        default:
            break;
        }
    }
}
