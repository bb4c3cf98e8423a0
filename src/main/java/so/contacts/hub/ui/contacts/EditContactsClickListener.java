/*
 * Clicking the bound view calls the edit screen's showChoiceDialog with type 4 and null as its
 * second argument.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class EditContactsClickListener implements View.OnClickListener{
    final EditContactsActivity activity;
    
    EditContactsClickListener(final EditContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.showChoiceDialog(4, null);
    }
}
