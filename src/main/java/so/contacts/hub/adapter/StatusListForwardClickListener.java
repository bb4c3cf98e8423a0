/*
 * Handles a tap on the forward button of a status-list row. Once login is no longer required, it
 * passes the row's post and contact to the adapter's shared action handler with action 0.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.Toast;

import com.obvezo.core.bean.Status;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.R;

/**
 * Forward button; blocked with a toast while login is required, otherwise runs action 0.
 */
class StatusListForwardClickListener implements View.OnClickListener {
    final StatusListAdapter adapter;
    private final Status status;
    private final ContactsBean contact;
    
    StatusListForwardClickListener(StatusListAdapter target,Status t,ContactsBean c) {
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
        
        // Action 0 is forward, the same code the long-press menu can reach. The null fourth
        // argument means no dialog goes with the call.
        adapter.performAction(0, status, contact, null);
    }
}
