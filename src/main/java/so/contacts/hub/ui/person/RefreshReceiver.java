/*
 * Broadcast receiver that forwards every intent it receives to the fragment's handler as message
 * 2. It keeps a reference to the fragment and does no other work.
 */
package so.contacts.hub.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    
    final PersonRecordFragment fragment;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.handler.sendEmptyMessage(2);
    }

    RefreshReceiver(PersonRecordFragment fragment1) {
        fragment = fragment1;
    }
}
