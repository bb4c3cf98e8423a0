/*
 * Fills ContactsSelectActivity's contact source according to activity.mode, tells contactsLoader
 * whether to search a custom list, and then sends message 0 to activity.handler. Modes 4 to 8 read
 * the DataManager contact cache and fall back to the database when it is null or empty. They then
 * put the contacts into displayedContacts, which is sorted.
 */
package so.contacts.hub.ui.circle;

import java.util.Collections;
import java.util.List;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;

/**
 * 通讯录人员信息更新任务
 */
class ContactsLoadRunnable implements Runnable {

    final ContactsSelectActivity activity;

    ContactsLoadRunnable(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<ContactsBean> inviteeContactList = null;
        // Modes 0 and 3 read the intent's contact list and then fall through into default. Any
        // mode not listed, such as 9 or a negative value, also takes default and loads circle
        // contacts.
        switch (activity.mode) {
        case 0:
        case 3:
            // Read from the serializable extra "contacts_list"; in mode 3 ContactsFilterCallback
            // keeps only search matches found in this list.
            activity.contactsFromIntent = (List<ContactsBean>) activity.getIntent().getExtras()
                    .getSerializable("contacts_list");
            // fall through
        default:
            activity.loadCircleContacts();
            activity.contactsLoader.setUseCustomList(true);
            break;
        case 1:
            activity.loadAllContacts();
            activity.contactsLoader.setUseCustomList(false);
            break;
        case 2:
            activity.loadGroupContacts();
            activity.contactsLoader.setUseCustomList(true);
            break;
        case 4:
        case 5:
            // The cache comes first; the database is read only when the cache is null or empty.
            inviteeContactList = DataManager.getInstance(activity.getApplicationContext()).getContactsAll();
            if (inviteeContactList == null || inviteeContactList.isEmpty()) {
                // 从数据库中加载数据
                inviteeContactList = new ContactsDBImpl().readContacts(activity);
            }
            // addAll appends to whatever displayedContacts already holds, since it is not cleared
            // here.
            activity.displayedContacts.addAll(inviteeContactList);
            Collections.sort(activity.displayedContacts);
            activity.contactsLoader.setUseCustomList(false);
            break;
        case 6:
            inviteeContactList = DataManager.getInstance(activity.getApplicationContext()).getContactsAll();
            if (inviteeContactList == null || inviteeContactList.isEmpty()) {
                inviteeContactList = new ContactsDBImpl().readContacts(activity);
            }
            activity.displayedContacts.addAll(inviteeContactList);
            Collections.sort(activity.displayedContacts);
            activity.contactsLoader.setUseCustomList(false);
            break;
        case 7:
            inviteeContactList = DataManager.getInstance(activity.getApplicationContext()).getContactsAll();
            if (inviteeContactList == null || inviteeContactList.isEmpty()) {
                inviteeContactList = new ContactsDBImpl().readContacts(activity);
            }
            // Fills displayedContacts through setDisplayedContactsWithPhones with flags false and
            // true. Mode 8 differs only in the last flag and in leaving custom-list search off.
            activity.setDisplayedContactsWithPhones(inviteeContactList, false, true);
            Collections.sort(activity.displayedContacts);
            activity.contactsLoader.setUseCustomList(true);
            break;
        case 8:
            inviteeContactList = DataManager.getInstance(activity.getApplicationContext()).getContactsAll();
            if (inviteeContactList == null || inviteeContactList.isEmpty()) {
                inviteeContactList = new ContactsDBImpl().readContacts(activity);
            }
            activity.setDisplayedContactsWithPhones(inviteeContactList, false, false);
            Collections.sort(activity.displayedContacts);
            activity.contactsLoader.setUseCustomList(false);
            break;
        }

        // Sent after every branch, including default, so the handler is signalled once per run.
        activity.handler.sendEmptyMessage(0);
    }
}
