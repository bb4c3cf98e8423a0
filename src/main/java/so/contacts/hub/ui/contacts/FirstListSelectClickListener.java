/*
 * Dismisses the progress dialog and cancels the VCF import thread kept in contactsAdapter, which
 * must already have been started.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class FirstListSelectClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    FirstListSelectClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.contactsAdapter.setCancelled(true);
    }
}
