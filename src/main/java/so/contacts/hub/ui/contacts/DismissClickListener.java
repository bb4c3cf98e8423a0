/*
 * Dismisses whichever dialog the edit screen currently holds in its shared dialog field.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final EditContactsActivity activity;

    DismissClickListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
