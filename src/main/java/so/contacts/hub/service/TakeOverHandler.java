/*
 * Relays message 1 to TakeOverSystemContactsService.checkTopActivity, which reposts it every 500
 * ms while the takeover setting is on; other messages are ignored.
 */
package so.contacts.hub.service;

import android.os.Handler;
import android.os.Message;

class TakeOverHandler extends Handler {
    
    final TakeOverSystemContactsService service;
    
    TakeOverHandler(TakeOverSystemContactsService service){
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            service.checkTopActivity();
            break;
        default:
            break;
        }
    }
    
}
