/*
 * Closes the current dialog, starts a SimContactsLoadThread kept in syncThread so
 * SecondListSelectClickListener can cancel it, then shows the no-SIM2 dialog.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class ImportFromSimClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    ImportFromSimClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.syncThread = new SimContactsLoadThread(show);
        show.syncThread.start();
        show.showNoSim2Dialog();
    }
}
