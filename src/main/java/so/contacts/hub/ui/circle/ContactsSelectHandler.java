/*
 * Runs buildSectionIndex on the thread this handler is bound to when message 0 arrives; other
 * message codes are ignored.
 */
package so.contacts.hub.ui.circle;

import android.os.Handler;
import android.os.Message;

class ContactsSelectHandler extends Handler {
    final ContactsSelectActivity activity;
    
    ContactsSelectHandler(ContactsSelectActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        switch (msg.what) {
            case 0:
                activity.buildSectionIndex();
                break;
        }
    }
}
