/*
 * Handles a choice in a long-press menu by closing the dialog and handing the row index to the
 * adapter's performAction unchanged. Rows 0 to 3 run actions 0 to 3: forward or share, comment,
 * share to room, and person card. Any other position does nothing.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.obvezo.core.bean.Status;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.widget.CommonDialog;

class OtherMenuListener implements AdapterView.OnItemClickListener {
    final StatusListItemLongClickListener listener;
    private final CommonDialog dialog;
    private final Status status;
    private final ContactsBean contact;
    
    OtherMenuListener(StatusListItemLongClickListener target,CommonDialog c,Status s,ContactsBean cb) {
        listener = target;
        dialog = c;
        status = s;
        contact = cb;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Dismissed before dispatch, so the menu is already gone when the chosen action starts
        // another screen.
        dialog.dismiss();
    
        switch (position) {
            case 0:
                listener.adapter.performAction(0, status, contact, dialog);
                break;
            case 1:
                listener.adapter.performAction(1, status, contact, dialog);
                break;
            case 2:
                listener.adapter.performAction(2, status, contact, dialog);
                break;
            case 3:
                listener.adapter.performAction(3, status, contact, dialog);
                break;
        }
    }
}
