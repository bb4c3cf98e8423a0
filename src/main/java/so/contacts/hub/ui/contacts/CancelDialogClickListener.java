/*
 * Click handler that only cancels the batch-action dialog it was built with.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

class CancelDialogClickListener implements View.OnClickListener {
    final BatchActionActivity activity;
    private final CommonDialog dialog;

    CancelDialogClickListener(BatchActionActivity batchactionactivity, CommonDialog commondialog) {
        activity = batchactionactivity;
        dialog = commondialog;
    }

    public void onClick(View view) {
        dialog.cancel();
    }
}
