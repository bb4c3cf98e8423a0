/*
 * Closes the progress dialog and asks loadContactsThread to stop through setCancelled(true);
 * loadContactsThread must already be assigned on the screen.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class NinthListSelectClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    NinthListSelectClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.loadContactsThread.setCancelled(true);
    }
}
