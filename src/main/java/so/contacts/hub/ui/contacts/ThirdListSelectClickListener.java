/*
 * Dismisses the progress dialog and cancels the reload thread kept in checkThread, which must
 * already have been started.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class ThirdListSelectClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    ThirdListSelectClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.checkThread.setCancelled(true);
    }
}
