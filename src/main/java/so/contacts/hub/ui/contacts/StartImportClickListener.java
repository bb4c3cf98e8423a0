/*
 * Closes the current dialog, starts a SimContactsReloadThread kept in checkThread so
 * ThirdListSelectClickListener can cancel it, then shows the SIM-read-fail dialog.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class StartImportClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    StartImportClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.checkThread = new SimContactsReloadThread(show);
        show.checkThread.start();
        show.showSimReadFailDialog();
    }
}
