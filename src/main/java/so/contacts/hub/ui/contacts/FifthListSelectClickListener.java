/*
 * Dismisses the progress dialog and tells exportSim2Thread to stop via setCancelled(true); that
 * thread must already be assigned on the screen.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class FifthListSelectClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    FifthListSelectClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.exportSim2Thread.setCancelled(true);
    }
}
