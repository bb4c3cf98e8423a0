/*
 * Checks the call log for new calls on a worker thread. It posts the answer as
 * MSG_UPDATE_CALL_HINT so MainActivityHandler can show or hide the hint on the handler's thread.
 */
package so.contacts.hub.ui;

import android.os.Message;

import so.contacts.hub.businessbean.impl.CallLogDBImpl;

class NewCallChecker implements Runnable {
	    final MainActivity activity;
	    NewCallChecker(MainActivity mainActivity){
	        this.activity = mainActivity;
	    }
        @Override
        public void run() {
            // A blocking database query, which is why this runs through a plain Thread from
            // checkNewCalls.
            boolean has = new CallLogDBImpl().hasNewCall(activity);
            if (activity.handler != null) {
                Message msg = new Message();
                msg.obj = has;
                msg.what = activity.MSG_UPDATE_CALL_HINT;
                // Handing the result to the handler keeps the view change off this worker thread.
                activity.handler.sendMessage(msg);
            }
        }
}
