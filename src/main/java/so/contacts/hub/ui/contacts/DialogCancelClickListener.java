/*
 * Dismisses the progress dialog and marks SIM2 as selected by setting the shared sim2Selected flag
 * to true.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    DialogCancelClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.progressDialog.dismiss();
        synchronized (show.sim2Selected) {
            show.sim2Selected = true;
        }
    }
}
