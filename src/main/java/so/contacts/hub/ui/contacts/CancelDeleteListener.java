/*
 * Dismissing is the whole action: nothing on the activity is touched, so the checked rows and the
 * selected count stay as they were.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * Cancel of the delete confirmation: closes the dialog and keeps the selection.
 */
class CancelDeleteListener implements View.OnClickListener {

    final ContactsDeleteListActivity activity;
    final CommonDialog dialog;

    CancelDeleteListener(ContactsDeleteListActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
