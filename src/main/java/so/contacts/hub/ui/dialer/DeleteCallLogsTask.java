package so.contacts.hub.ui.dialer;

import java.util.ArrayList;
import java.util.List;

class DeleteCallLogsTask implements Runnable {
    
    final CallLogDeleteActivity activity;
    
    DeleteCallLogsTask(CallLogDeleteActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // A copy is taken because deleteSelectedCalls clears selectedKeys; deleteCallLogs clears
        // the list it is given, so it gets a copy of its own and keys still tells what was deleted.
        List<String> keys = new ArrayList<String>();
        keys.addAll(activity.selectedKeys);
        activity.deleteSelectedCalls();

        activity.deleteCallLogs(new ArrayList<String>(keys));
        if (keys.size() > 0) {
            activity.handler.sendEmptyMessage(0);
        } else {
            activity.handler.sendEmptyMessage(1);
        }
        // The flag is cleared only after the handler message is queued, so input stays blocked
        // until the UI refresh is queued.
        synchronized (activity.deleting) {
            activity.deleting = false;
        }
    }

}
