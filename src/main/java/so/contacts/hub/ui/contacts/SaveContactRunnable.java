/*
 * Builds the contact from the edit form, saves it, logs an analytics event, and posts message 111
 * with the save result to the activity's handler.
 */
package so.contacts.hub.ui.contacts;

import android.os.Message;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.ContactsInfo;
import so.contacts.hub.ui.person.ContactEditHelper;

class SaveContactRunnable implements Runnable {
    final EditContactsActivity activity;

    SaveContactRunnable(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void run() {
        ContactsInfo contactsinfo = activity.buildContactInfo();
        String s;
        String s1;
        // A null result from buildContactInfo ends the run with no save, no event and no message.
        if (contactsinfo != null) {
            s = ContactEditHelper.saveContact(contactsinfo, activity, activity.handler);
            
            s1 = "contacts_save_contact";
            MobclickAgent.onEvent(activity.getApplicationContext(), s1);
            // The handler receives the string returned by saveContact as message.obj.
            Message message = new Message();
            message.what = 111;
            message.obj = s;
            activity.handler.sendMessage(message);
        }
    }
}
