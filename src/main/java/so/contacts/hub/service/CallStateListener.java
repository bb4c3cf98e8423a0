/*
 * Drives the call popup from telephony state changes, only while isOpen or locationShowIsOpen is
 * enabled. Each change first stores the formatted number on the app. It then needs a global number
 * with a non-empty CRC before acting. Ringing marks the popup shown, records the show time and
 * starts a lookup. Off-hook starts a lookup only if ringing did not. Idle records the hide time
 * and, if either flag is set, runs the hang-up path and clears both flags. CallLogObserver reads
 * the two times recorded here.
 */
package so.contacts.hub.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import so.contacts.hub.helper.ContactsUtils;

/**
 * 监听通话状态
 */
class CallStateListener extends PhoneStateListener {
	final PhoneService service;

	CallStateListener(PhoneService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (service.settings.isEnabled("isOpen")
				|| service.settings.isEnabled("locationShowIsOpen")) {

			// An empty number leaves the previously stored number in place, so later states in the
			// same call reuse it.
			if (!TextUtils.isEmpty(incomingNumber)) {
				service.app.setPhoneNumber(ContactsUtils.formatPhoneNumber(incomingNumber));
			}
			if (!TextUtils.isEmpty(service.app.getPhoneNumber())
					&& PhoneNumberUtils.isGlobalPhoneNumber(service.app
							.getPhoneNumber())) {

				String number = ContactsUtils.phoneCrc32(service.app
						.getPhoneNumber());
				// The CRC value is only tested for emptiness here; it is not passed on.
				if (!TextUtils.isEmpty(number)) {
					switch (state) {
					case TelephonyManager.CALL_STATE_RINGING:
						// 来电中
						service.isShowingWeibo = true;
						// Only ringing sets the show time. Without it CallLogObserver sees 0 and
						// skips the duration update.
						PhoneService.lastShowTime = System
								.currentTimeMillis();

						service.queryNumber(service.app.getPhoneNumber());

						break;

					case TelephonyManager.CALL_STATE_OFFHOOK:
						// 通话中
						if (!service.isShowingWeibo) {
							service.isCallRinging = true;
							service.queryNumber(service.app.getPhoneNumber());
						}
						break;

					case TelephonyManager.CALL_STATE_IDLE:

						PhoneService.lastHideTime = System
								.currentTimeMillis();

						// 挂断/通话取消
						if (service.isShowingWeibo || service.isCallRinging) {

							if (PhoneNumberUtils.isEmergencyNumber(service.app.getPhoneNumber())) {
								SharedPreferences sharedPreferences = service.getSharedPreferences("c_setting",
										0);

								// 处理紧急电话
								if (sharedPreferences.getBoolean("emergency_jieguan_deal",
										false)) {
									// The takeover flag is committed before the takeover service
									// starts, so the service can read it.
									sharedPreferences.edit()
											.putBoolean("takeoverDialContacts", true)
											.commit();

									Intent serviceIntent = new Intent(service.app,
											TakeOverSystemContactsService.class);
									service.app.startService(serviceIntent);
								}
							}

							service.onCallIdle();
							service.resetState();
							service.isShowingWeibo = false;
							service.isCallRinging = false;
						}

						break;

					// 其它
					default:

						PhoneService.lastHideTime = System
								.currentTimeMillis();

						service.resetState();
					}
				}

			}
		}
	}
}
