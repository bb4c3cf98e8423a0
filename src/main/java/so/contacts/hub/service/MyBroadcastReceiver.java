/*
 * Keeps ContactsService going for a user whose mobiles value is set. If the service isn't running,
 * this starts it. If the service is running but the IM link is down while the network is up, this
 * releases the data managers and reloads business data. Users without mobiles are ignored.
 */
package so.contacts.hub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obvezo.core.util.NetworkUtils;

import so.contacts.hub.circle.CircleChatManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.isEmpty(Config.getUser().mobiles)) {
            // no login
        } else if (!ContactsUtils.isServiceRunning(context, ContactsService.class.getName())) {
            context.startService(new Intent(context, ContactsService.class));
        } else if (Config.getUser() != null && !TextUtils.isEmpty(Config.getUser().mobile)) {
            // All three checks must hold, so a missing service instance skips the reload.
            if (!CircleChatManager.getInstance().isImConnected() && NetworkUtils.isNetworkAvailable(context) 
                    && ContactsService.getInstance() != null) {
                ContactsUtils.releaseDataManagers(context);
                Log.i("connTest", "MyBroadcastReceiver onReceive...");
                ContactsService.getInstance().initBusinessData();
            }
        }
    }
}
