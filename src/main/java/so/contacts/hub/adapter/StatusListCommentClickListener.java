/*
 * Handles a tap on the comment button of a status-list row. While the adapter requires login it
 * shows a toast and does nothing else. Otherwise it passes the row's post and contact to the
 * adapter's performAction with action 1.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.Toast;

import com.obvezo.core.bean.Status;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.R;

/**
 * Comment button; blocked while login is required, otherwise runs action 1 (comment).
 */
class  StatusListCommentClickListener implements View.OnClickListener {
    final StatusListAdapter adapter;
    private final Status status;
    private final ContactsBean contact;
    
    StatusListCommentClickListener(StatusListAdapter target,Status t,ContactsBean c) {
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
        
        // The last argument is null because a button tap has no menu dialog to pass along, unlike
        // the long-press menu.
        adapter.performAction(1, status, contact, null);
    }
}
