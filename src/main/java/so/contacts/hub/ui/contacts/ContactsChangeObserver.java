/*
 * Turns content change notifications into a message 1 on the contacts list's uiHandler, posted 100
 * ms late.
 */
package so.contacts.hub.ui.contacts;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

    class ContactsChangeObserver extends ContentObserver {
        final ContactsListActivity activity;
        
        public ContactsChangeObserver(final ContactsListActivity activity, Handler handler, Context context) {
            super(handler);
            this.activity = activity;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every change posts its own delayed message, and nothing here merges a burst of
            // changes.
            activity.uiHandler.sendEmptyMessageDelayed(1, 100L);
        }
    }
