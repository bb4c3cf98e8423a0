/*
 * Closes the progress dialog and asks exportSim1Thread to stop through setCancelled(true);
 * exportSim1Thread must already be assigned on the screen.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class FourthListSelectClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    FourthListSelectClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.exportSim1Thread.setCancelled(true);
    }
}
