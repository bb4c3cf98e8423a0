/*
 * Dismisses the progress dialog and asks readSim1Thread to stop through setCancelled(true);
 * readSim1Thread must already be assigned when this runs.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class EighthListSelectClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    EighthListSelectClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.readSim1Thread.setCancelled(true);
    }
}
