/*
 * Closes the SelectContactsShow progress dialog when clicked, with no further effect on the
 * screen's state.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    CloseDialogClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
    }
}
