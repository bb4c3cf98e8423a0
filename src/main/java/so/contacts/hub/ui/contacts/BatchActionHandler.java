/*
 * Handles two message codes for BatchActionActivity. Message 0 re-sorts the list and, when a
 * scroll target is pending, toggles that item's selection and scrolls to it. Message 1 removes the
 * selected contacts from the full list, clears the selection, re-sorts and dismisses the progress
 * dialog.
 */
package so.contacts.hub.ui.contacts;

import android.os.Handler;
import android.os.Message;

import so.contacts.hub.businessbean.ContactsBean;

class BatchActionHandler extends Handler {
    final BatchActionActivity activity;
    
    BatchActionHandler(final BatchActionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.sortAndIndex();

                if (activity.scrollTarget != null) {
                    activity.toggleSelection(activity.scrollTarget);
                    activity.scrollToPending();
                }
                break;
            case 1:
                // Removal has to come before the clear on the next step: clearing first would
                // leave nothing to remove, and updateTitle then runs with an empty selection.
                for (ContactsBean contactsBean : activity.selectedContacts) {
                    activity.allContacts.remove(contactsBean);
                }

                activity.selectedContacts.clear();
                activity.updateTitle();
                activity.sortAndIndex();
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
