/*
 * Dismisses the progress dialog and sets sim1Selected, which makes the handler's message 0 skip
 * both its no-contacts toast and its import confirmation.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    ConfirmDialogClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.sim1Selected = true;
    }
}
