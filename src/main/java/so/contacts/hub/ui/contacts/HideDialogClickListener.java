/*
 * Dismisses the SelectContactsShow progress dialog when clicked and performs no other work or
 * change of state.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class HideDialogClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    HideDialogClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();

    }
}
