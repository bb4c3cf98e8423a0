/*
 * Loads a group's contacts into activity.members on a worker thread, clears each bean's name,
 * phone and email spans, then sends message 0 so the activity's handler can refresh.
 */
package so.contacts.hub.ui.contacts;

import java.util.ArrayList;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.helper.GroupManager;

class GroupContactsLoader extends Thread {

    final GroupDetailActivity activity;

    GroupContactsLoader(GroupDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The cast requires getGroupContacts to return an ArrayList for the group's id.
        activity.members = (ArrayList<ContactsBean>) GroupManager.getInstance().getGroupContacts(activity,
                activity.group.getGroup_id());
        for (ContactsBean bean : activity.members) {
            bean.nameSpan = null;
            bean.phoneSpan = null;
            bean.emailSpan = null;
        }
        activity.handler.sendEmptyMessage(0);
    }
}
