/*
 * Handles a tap in a four-option dialog for a status. It dismisses the dialog, then calls the
 * owning listener's adapter performAction with an action code, the status, that adapter's contact
 * and the dialog.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.obvezo.core.bean.Status;

import so.contacts.hub.widget.CommonDialog;

class ForwardOptionClickListener implements AdapterView.OnItemClickListener {
    final ItemLongClickListener owner;
    private final CommonDialog dialog;
    private final Status status;

    ForwardOptionClickListener(ItemLongClickListener owner, CommonDialog dialog, Status status) {
        this.owner = owner;
        this.dialog = dialog;
        this.status = status;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.dismiss();
        // Positions 0 to 2 pass their own number, position 3 passes code 4, and any other position
        // only closes the dialog.
        switch (position) {
            case 0:
                this.owner.adapter.performAction(0, this.status, this.owner.adapter.contact, this.dialog);
                return;
            case 1:
                this.owner.adapter.performAction(1, this.status, this.owner.adapter.contact, this.dialog);
                return;
            case 2:
                this.owner.adapter.performAction(2, this.status, this.owner.adapter.contact, this.dialog);
                return;
            case 3:
                this.owner.adapter.performAction(4, this.status, this.owner.adapter.contact, this.dialog);
                return;
        }
    }
}
