/*
 * Handles a choice in a five-row long-press menu by closing the dialog and passing rows 0 to 4
 * unchanged to the adapter's performAction. Only row 4 reaches action 4, which posts the status
 * through SnsShareHelper and reports the result via ShareCallBack. Positions past 4 are ignored.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.obvezo.core.bean.Status;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.widget.CommonDialog;

class OwnPostMenuListener implements AdapterView.OnItemClickListener {
    final StatusListItemLongClickListener listener;
    private final CommonDialog dialog;
    private final Status status;
    private final ContactsBean contact;
    
    OwnPostMenuListener(StatusListItemLongClickListener target,CommonDialog c,Status s,ContactsBean cb) {
        listener = target;
        dialog = c;
        status = s;
        contact = cb;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Closing first means the dialog is gone whatever the action does next, including starting
        // a new activity.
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
            case 4:
                listener.adapter.performAction(4, status, contact, dialog);
                break;
        }
    }
}
