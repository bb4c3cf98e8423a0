/*
 * Loads recent calls through CallLogDBImpl, then sends message 1001 to DialerActivity's handler
 * unless the activity is finishing. The message carries no token, so DialerHandler reads 0 and
 * handles it only while callLogToken is 0.
 */
package so.contacts.hub.ui.dialer;

import android.os.Message;
import android.util.Log;

import so.contacts.hub.businessbean.impl.CallLogDBImpl;

class CallLogLoadTask implements Runnable {
    
    final DialerActivity activity;
    
    CallLogLoadTask(DialerActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void run() {
        new CallLogDBImpl().getRecentCallsLog(activity);
        
        if(!activity.isFinishing()){
            Log.i("safeng_call", "CallLogInitedReceiver onReceive");
            
            Message msg = new Message();
            msg.what = 1001;
            activity.handler.sendMessage(msg);
        }
    }
}
