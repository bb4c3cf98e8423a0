/*
 * Holds the fragment and maps each message code to one of its methods, so senders only need the
 * code; unknown codes are dropped. Messages are handled one at a time on the handler's looper, so
 * updateList and loadRecords never overlap through this handler.
 */
package so.contacts.hub.ui.person;

import android.os.Handler;
import android.os.Message;

/**
 * Fills the record list on the fragment's thread. What 1 (the delayed first show, and again after
 * setRecords) shows the records the fragment holds; what 2 comes from RefreshReceiver after a sync
 * and reads them again from the call log and SMS.
 */
class RecordLoadHandler extends Handler {

    final PersonRecordFragment fragment;

    RecordLoadHandler(PersonRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                fragment.updateList();
                break;
            case 2:
                fragment.loadRecords();
                break;
            default:
                break;
        }
    }
}
