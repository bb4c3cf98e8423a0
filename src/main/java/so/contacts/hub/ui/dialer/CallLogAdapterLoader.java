/*
 * Builds a CallLogDeleteAdapter from the activity's call keys, log map and selection, sets it on
 * the list and scrolls to callIndex. CallLogDeleteActivity posts it 50 ms after filling those
 * fields.
 */
package so.contacts.hub.ui.dialer;

import so.contacts.hub.adapter.CallLogDeleteAdapter;

class CallLogAdapterLoader implements Runnable {
    
    final CallLogDeleteActivity activity;
    
    CallLogAdapterLoader(CallLogDeleteActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.adapter = new CallLogDeleteAdapter(activity, activity.callKeys,
                activity.callLogMap, activity.selectedKeys);
        activity.listView.setAdapter(activity.adapter);
        
        activity.listView.setSelection(activity.callIndex);
    }

}
