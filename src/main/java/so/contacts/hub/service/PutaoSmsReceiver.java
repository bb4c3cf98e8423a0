package so.contacts.hub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import so.contacts.hub.service.sms.SmsObserver;

/**
 * On each incoming SMS, registers a fresh SmsObserver on the whole SMS provider tree.
 */
public class PutaoSmsReceiver extends BroadcastReceiver {
    private SmsObserver observer;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A new observer is created on every broadcast, even for actions other than SMS_RECEIVED.
        observer = new SmsObserver(this.context, new Handler());
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
        }

    }

}
