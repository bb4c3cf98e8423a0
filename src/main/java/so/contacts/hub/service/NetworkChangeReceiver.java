/*
 * On each connectivity change for a user with mobiles set, passes the current active NetworkInfo
 * to NetworkChangeHandler as message 1001. runNetworkCheck starts NetworkChangeTask on a new
 * thread, and notifyContactsService either reloads ContactsService data or starts the service when
 * no instance exists.
 */
package so.contacts.hub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import so.contacts.hub.core.Config;

public class NetworkChangeReceiver extends BroadcastReceiver {

    Handler messageHandler = new NetworkChangeHandler(this);
    /**
     * Set in onReceive and used by notifyContactsService to start the service, so that method
     * needs a prior connectivity broadcast.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            this.context = context;
            if (Config.getUser() != null && !TextUtils.isEmpty(Config.getUser().mobiles)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is connected, so msg.obj can
                // be null.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = info;
                messageHandler.sendMessage(msg);
            }
        }
    }

    protected void runNetworkCheck() {
        new Thread(new NetworkChangeTask(this)).start();
    }

    protected void notifyContactsService() {
        if (ContactsService.getInstance() != null) {
            ContactsService.getInstance().initBusinessData();
        } else {
            context.startService(new Intent(context.getApplicationContext(),
                    ContactsService.class));
        }
    }
}
