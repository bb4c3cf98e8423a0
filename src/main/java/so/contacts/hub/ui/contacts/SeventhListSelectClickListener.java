/*
 * Closes the progress dialog and asks readSim2Thread to stop through setCancelled(true);
 * readSim2Thread must already be assigned on the screen.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class SeventhListSelectClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    SeventhListSelectClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.readSim2Thread.setCancelled(true);
    }
}
