/*
 * Refreshes the registered-contact marks in the background. It uses the cached summaries, or
 * fetches them from the server when the cache is empty. It hands a non-empty match array to the
 * data manager and then sends message 12 to the handler.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

import java.util.ArrayList;

import so.contacts.hub.businessbean.DataManager;

class RegisterRefreshTask implements Runnable {
    
    final RegisterContactsManager manager;
    
    private final Handler handler;
    
    RegisterRefreshTask(RegisterContactsManager registercontactsmanager, Handler handler1) {
        manager = registercontactsmanager;
        handler = handler1;
    }
    
    @Override
    public void run() {
        ArrayList arraylist = manager.loadRegisterSummary();
        // The network query runs only when the cache is empty. A stale cache is never refreshed
        // from here.
        if(arraylist == null || arraylist.size() <= 0)
            arraylist = (ArrayList)manager.queryRegisteredContacts();
        if(arraylist != null && arraylist.size() > 0)
        {
            SparseIntArray sparseintarray = RegisterContactsManager.buildRegContactArray(manager.context, arraylist);
            // An empty or null match result leaves the data manager's previous array untouched.
            if(sparseintarray != null && sparseintarray.size() > 0)
                DataManager.getInstance(manager.context).setSparseIntArray(sparseintarray);
            if(handler != null)
            {
                // Pending code-12 messages are removed first, so quick repeated refreshes leave
                // one notice in the queue. The notice is sent whenever summaries exist, even if no
                // contact matched.
                handler.removeMessages(12);
                Message message = new Message();
                message.what = 12;
                handler.sendMessage(message);
            }
        }
    }
}
