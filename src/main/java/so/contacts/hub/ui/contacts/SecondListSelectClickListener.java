/*
 * Dismisses the progress dialog and cancels the SIM load thread kept in syncThread, which must
 * already have been started.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class SecondListSelectClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    SecondListSelectClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.syncThread.setCancelled(true);
    }
}
