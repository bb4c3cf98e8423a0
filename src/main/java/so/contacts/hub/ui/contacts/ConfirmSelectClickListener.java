/*
 * Closes the progress dialog and sets sim1Selected to true, so a later message 0 shows neither
 * toast nor confirmation dialog.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class ConfirmSelectClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    ConfirmSelectClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.sim1Selected = true;
    }
}
