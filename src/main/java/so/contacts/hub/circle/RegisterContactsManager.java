/*
 * Works out which local contacts are registered users. It fetches the server's list of
 * registration summaries, caches them as one comma-joined string in shared preferences, and
 * matches each summary against the data manager's contacts map. The result is a SparseIntArray
 * that marks each matching contact key with 1. RegisterRefreshTask runs these steps off the main
 * thread: cache first, then network, then matching. The instance methods that touch preferences or
 * the network are synchronized on the manager, so a save and a load never overlap.
 */
package so.contacts.hub.circle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.QueryRegContactsRequest;
import so.contacts.hub.http.bean.QueryRegContactsResponse;

public class RegisterContactsManager {
    Context context;

    public RegisterContactsManager(Context c) {
        context = c;
    }
    
    // Polls up to five times, 500 ms apart, until the data manager service is bound.
    private static void waitForDataManager(ContactsApp contactsapp, int i) {
        if(DataManager.getInstance(contactsapp).mDataManagerService == null)
        {
            // SystemClock.sleep blocks the calling thread, so this must not run on the UI thread.
            SystemClock.sleep(500L);
            if(++i < 5)
                waitForDataManager(contactsapp, i);
        }
    }
    
    /**
     * Returns null for a null or empty list, or when the contacts map is still null. Returns an
     * empty array when the data manager service never binds. Otherwise returns a key-to-1 array
     * built from the matches.
     */
    public static SparseIntArray buildRegContactArray(Context context1, List<String> list) {
        ContactsApp contactsapp;
        Map map;
        SparseIntArray sparseintarray;
        contactsapp = (ContactsApp)context1.getApplicationContext();
        sparseintarray = new SparseIntArray();
        if(list == null || list.size() <= 0)
            return null;
        map = DataManager.getInstance(contactsapp).getContactsMap();
        // An empty map may only mean the service is not bound yet. So the code waits, gives up
        // with an empty array if the service is still unbound, and otherwise reloads the map once.
        if(map == null || map.size() == 0)
        {
            waitForDataManager(contactsapp, 0);
            if(DataManager.getInstance(contactsapp).mDataManagerService == null)
                return sparseintarray;
            map = DataManager.getInstance(contactsapp).getContactsMap();
        }
        if(map == null)
            return null;
        Iterator iterator = list.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            // Each summary string is looked up as a key of the contacts map. Every Integer key of
            // the inner map it finds is marked 1, and the inner values are ignored. A summary
            // whose inner map holds keys 5 and 9 yields {5:1, 9:1}. Repeats just overwrite with 1.
            Map map1 = (Map)map.get((String)iterator.next());
            if(map1 != null && map1.size() > 0)
            {
                for(Iterator iterator1 = map1.entrySet().iterator(); iterator1.hasNext(); )
                    sparseintarray.put(((Integer)((java.util.Map.Entry)iterator1.next()).getKey()).intValue(), 1);

            }
        } while(true);
        return sparseintarray;
    }
    
    private synchronized void saveRegisterSummary(String s) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously and returns only after the
        // preference is stored.
        SharedPreferences.Editor editor = context.getSharedPreferences("user_preferences", 0).edit();
        editor.putString("user_register_summary", s);
        editor.commit();
    }
    
    final synchronized ArrayList<String> loadRegisterSummary() {
    	ArrayList cs = null;
        String s = context.getSharedPreferences("user_preferences", 0).getString("user_register_summary", "");
        Object obj;
        // String.split drops trailing empty strings, so a stored "a,b," yields [a, b]. A stored
        // "," yields an empty array and the method returns null.
        if(!TextUtils.isEmpty(s))
            obj = Arrays.asList(s.split(","));
        else
            obj = null;
        if(obj != null && ((List) (obj)).size() > 0)
        {
            // The copy matters because Arrays.asList is fixed-size and RegisterRefreshTask casts
            // the result to ArrayList.
            cs = new ArrayList(((List) (obj)).size());
            cs.addAll(((java.util.Collection) (obj)));
            return (cs);
        } else
        {
            return (cs);
        }
    }
    
    public synchronized List<String> queryRegisteredContacts() {
    	QueryRegContactsRequest queryregcontactsrequest = new QueryRegContactsRequest();
        List list;
        try
        {
        	// A blocking HTTP POST to the configured server, which is why callers run this on a
        	// worker thread.
        	QueryRegContactsResponse queryregcontactsresponse = queryregcontactsrequest.getObject(Config.requestByPost(Config.getServerUrl(), queryregcontactsrequest.getData()));
            list = queryregcontactsresponse.reg_mobile_summary_list;
            // A failed response returns null. A successful but empty list is returned as is and is
            // not cached.
            if(!queryregcontactsresponse.isSuccess())
            	return null;
            else
            if(list != null && list.size() > 0)
            {
                StringBuilder stringbuilder = new StringBuilder();
                String s;
                // Each summary is followed by a comma, so [a, b] is saved as "a,b,". The loader's
                // split removes the trailing empty element.
                for(Iterator iterator = list.iterator(); iterator.hasNext(); stringbuilder.append(s).append(","))
                    s = (String)iterator.next();

                if(queryregcontactsresponse.isSuccess())
                    saveRegisterSummary(stringbuilder.toString());
                else
                	ContactsApp.initialized = false;
            }
        }
        catch(IOException ioexception)
        {
            // Any exception clears ContactsApp.initialized and returns null, so callers treat a
            // network error like an empty result.
            ioexception.printStackTrace();
            ContactsApp.initialized = false;
            return null;
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
            ContactsApp.initialized = false;
            return null;
        }
        return list;
    }
    
    /**
     * Each call starts a new thread. Overlapping refreshes are serialized only by the synchronized
     * methods they share.
     */
    public void refreshRegisteredContacts(Handler handler) {
        (new Thread(new RegisterRefreshTask(this, handler))).start();
    }
}
