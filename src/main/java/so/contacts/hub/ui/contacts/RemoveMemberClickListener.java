/*
 * Confirm handler that closes the dialog and asks the group detail screen to remove the contact
 * captured at construction.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.widget.CommonDialog;

class RemoveMemberClickListener implements View.OnClickListener {
    final GroupDetailActivity activity;

    private final CommonDialog dialog;
    private final ContactsBean bean;
    
    /**
     * The bean is fixed when the listener is built, so each dialog removes only the member it was
     * created for.
     */
    RemoveMemberClickListener(GroupDetailActivity groupdetailactivity, CommonDialog commondialog,ContactsBean contactsBean) {
        activity = groupdetailactivity;
        dialog = commondialog;
        bean = contactsBean;
    }

    public void onClick(View view) {
    	dialog.dismiss();
    	activity.removeMember(bean);
    }
}
