/*
 * Finds the carrier name of a SIM slot. It first asks SubscriptionManager for the slot's active
 * subscription, and then, for slot 0 only, asks the default TelephonyManager. fromService is
 * shared with the device-specific classes, which try their own service names first and then fall
 * back to getSimOperator. Null means neither route gave a name.
 */
package so.contacts.hub.util.phone.sim;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * The carrier of the SIM in a slot (0 or 1) the standard way: the active subscription of the
 * slot, or, for slot 0 without that, the phone's own SIM. Null when the slot has no ready SIM.
 */
public class DefaultSimInfo {

	public static String getSimOperator(Context context, int slotId) {
		try {
			SubscriptionManager sm = (SubscriptionManager) context
					.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			if (sm != null) {
				SubscriptionInfo info = sm.getActiveSubscriptionInfoForSimSlotIndex(slotId);
				// A subscription without a carrier name falls through to the plain lookup, just as
				// a missing subscription does.
				if (info != null && info.getCarrierName() != null) {
					return info.getCarrierName().toString();
				}
			}
		} catch (SecurityException e) {
			// Without the phone-state permission only the plain lookup below is possible.
		}
		// Only slot 0 maps to the default telephony service; any other slot without an active
		// subscription gives null.
		if (slotId == 0) {
			return fromService(context, Context.TELEPHONY_SERVICE);
		}
		return null;
	}

	/** The carrier of the SIM a telephony service of the given name stands for, if ready. */
	static String fromService(Context context, String serviceName) {
		Object service = context.getSystemService(serviceName);
		// An unknown service name yields null or a different object, and instanceof is false for
		// both, so the result is null rather than a cast error.
		if (service instanceof TelephonyManager) {
			TelephonyManager tm = (TelephonyManager) service;
			// An absent, locked or not yet loaded SIM gives null instead of an operator name.
			if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				return tm.getSimOperatorName();
			}
		}
		return null;
	}
}
