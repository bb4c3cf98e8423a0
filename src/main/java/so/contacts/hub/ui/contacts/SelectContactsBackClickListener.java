/*
 * Returns the user to the option chooser by calling showItemChooser, without touching any dialog.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class SelectContactsBackClickListener implements View.OnClickListener {

    final SelectContactsShow show;

    SelectContactsBackClickListener(SelectContactsShow show) {
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        show.showItemChooser();

    }
}
