/*
 * Handles a tap on the share button of a status-list row. Outside the login-required state, it
 * sends the row's post and contact to the adapter's performAction as action 2.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.Toast;

import com.obvezo.core.bean.Status;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.R;

/**
 * Share button; blocked while login is required, otherwise runs action 2, share to a room.
 */
class StatusListShareClickListener implements View.OnClickListener {
    final StatusListAdapter adapter;
    private final Status status;
    private final ContactsBean contact;
    
    StatusListShareClickListener(StatusListAdapter target,Status t,ContactsBean c) {
        adapter = target;
        status = t;
        contact = c;
    }
    
    @Override
    public void onClick(View v) {
        if (adapter.loginRequired) {
            Toast.makeText(adapter.activity, R.string.unlogin_interact_tips, Toast.LENGTH_LONG).show();
            return;
        }
        
        // It takes the same path as forward and comment, with only the action number changed. The
        // adapter's action code decides what sharing to a room involves.
        adapter.performAction(2, status, contact, null);
        
    }
}
