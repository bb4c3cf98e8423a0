/*
 * Dismisses the SelectContactsShow progress dialog on click and changes no other state of the
 * screen.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class CancelDialogClickListener2 implements View.OnClickListener {

    final SelectContactsShow show;

    CancelDialogClickListener2(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
    }
}
