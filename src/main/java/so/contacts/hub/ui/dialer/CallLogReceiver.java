/*
 * Handles broadcasts for the dialer activity. A contacts-initialised broadcast that arrives while
 * the dialpad is visible only clears that flag. Any other broadcast posts message 1001 to the
 * activity's handler, unless the activity is finishing.
 */
package so.contacts.hub.ui.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import so.contacts.hub.service.DataManagerService;

class CallLogReceiver extends BroadcastReceiver {
	final DialerActivity activity;
	CallLogReceiver(DialerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action, or this action with the dialpad hidden, falls through to the handler
		// message.
		if (intent.getAction().equals(DataManagerService.contactsInitedAction) && activity.dialpadVisible) {
			activity.dialpadVisible = false;
		} else {
			if (!activity.isFinishing()) {
				Log.i("dialer_call", "CallLogInitedReceiver onReceive");				
				Message msg = new Message();
				msg.what = 1001;
				activity.handler.sendMessage(msg);
			}
		}
	}
}
