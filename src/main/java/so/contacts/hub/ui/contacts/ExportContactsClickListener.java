/*
 * Replaces the current dialog with a fresh progress dialog, then starts a ContactBatchSyncThread
 * for the screen on its own thread.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class ExportContactsClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    ExportContactsClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        show.showProgressDialog();
        new ContactBatchSyncThread(show).start();

    }
}
