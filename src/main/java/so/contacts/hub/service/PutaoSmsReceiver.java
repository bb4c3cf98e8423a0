package so.contacts.hub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives each incoming SMS. The whole SMS provider tree is already watched by the one
 * SmsObserver that ContactsApp.onCreate registers along with this receiver, so no other observer is
 * added here.
 */
public class PutaoSmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
