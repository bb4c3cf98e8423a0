/*
 * Dialog button handler that empties the activity's selected positions, passes its
 * selectedContacts to deleteContacts and then closes the dialog. selectedContacts itself is not
 * cleared here.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

class BatchClearClickListener implements View.OnClickListener {
    final BatchActionActivity activity;

    private final CommonDialog dialog;

    BatchClearClickListener(BatchActionActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.selectedPositions.clear();
        activity.deleteContacts(activity.selectedContacts);
        dialog.dismiss();
    }
}
