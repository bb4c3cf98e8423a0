/*
 * Drives the heartbeat: message 2 sends the active request, checks forced apps, then reposts
 * message 2 on service.heartbeatHandler after heartBeatDelay milliseconds, so the loop runs until
 * those messages are removed.
 */
package so.contacts.hub.service;

import android.os.Handler;
import android.os.Message;

class ContactsHeartbeatHandler extends Handler {
    
    final ContactsService service;
    
    ContactsHeartbeatHandler(ContactsService service){
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            service.requestActiveData();
            service.checkForcedApps();
            service.heartbeatHandler.sendEmptyMessageDelayed(2, service.heartBeatDelay);
            break;
        default:
            break;
        }
    }
    
}
