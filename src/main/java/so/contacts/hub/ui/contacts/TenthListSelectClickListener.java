/*
 * Dismisses the progress dialog and tells importVcfThread to stop via setCancelled(true); that
 * thread must already be assigned on the screen.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class TenthListSelectClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    TenthListSelectClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.importVcfThread.setCancelled(true);
    }
}
