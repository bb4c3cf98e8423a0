/*
 * Runs for call broadcasts. For an outgoing call it stores the formatted number on ContactsApp,
 * and for every broadcast it starts PhoneService.
 */
package so.contacts.hub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.helper.ContactsUtils;

/**
 * Call broadcasts: keeps the number of an outgoing call for PhoneService's popup (incoming
 * numbers come with the call state itself), and makes sure PhoneService runs and listens to the
 * call state whenever a call starts or changes state.
 */
public class PhoneReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			// An empty or missing number leaves the previously stored one in place.
			if (!TextUtils.isEmpty(number)) {
				((ContactsApp) context.getApplicationContext())
						.setPhoneNumber(ContactsUtils.formatPhoneNumber(number));
			}
		}
		// Starting a running service only delivers another onStartCommand; it does not create a
		// second instance.
		context.startService(new Intent(context, PhoneService.class));
	}
}
