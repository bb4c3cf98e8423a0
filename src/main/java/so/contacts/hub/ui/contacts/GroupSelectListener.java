/*
 * Handles a tap in a list dialog: the tapped entry of listItems becomes a new field row through
 * addFieldRow with no item, then the dialog closes.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

class GroupSelectListener implements AdapterView.OnItemClickListener {
    final EditContactsActivity activity;

    GroupSelectListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.addFieldRow(activity.listItems[i], null);
        activity.dialog.dismiss();
    }
}
