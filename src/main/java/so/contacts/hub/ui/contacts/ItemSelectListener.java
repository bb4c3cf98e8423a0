/*
 * Handles a tap in the type-label choice dialog: an ordinary label is set on the current
 * relationButton, while the custom-label entry closes this dialog and calls showChoiceDialog(3,
 * ...) with the same bundle.
 */
package so.contacts.hub.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import so.contacts.hub.R;

class ItemSelectListener implements AdapterView.OnItemClickListener {
    final EditContactsActivity activity;
    private final Bundle bundle;

    ItemSelectListener(EditContactsActivity editcontactsactivity, Bundle bundle1) {
        activity = editcontactsactivity;
        bundle = bundle1;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The custom entry is recognised by its text matching the contacts_self_tag string.
        if (activity.listItems[i].equals(activity.getString(R.string.contacts_self_tag))) {
            activity.dialog.dismiss();
            activity.showChoiceDialog(3, bundle);
        } else {
            activity.relationButton.setText(activity.listItems[i]);
            activity.dialog.dismiss();
        }
    }
}
