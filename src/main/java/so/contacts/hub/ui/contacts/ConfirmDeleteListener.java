/*
 * Button handler of the delete confirmation dialog that passes the deletion on to the activity's
 * deleteSelected.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * OK of the delete confirmation: closes the dialog and deletes the checked contacts.
 */
class ConfirmDeleteListener implements View.OnClickListener {

    final ContactsDeleteListActivity activity;
    final CommonDialog dialog;

    ConfirmDeleteListener(ContactsDeleteListActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, before the activity starts deleting.
        dialog.dismiss();
        activity.deleteSelected();
    }
}
