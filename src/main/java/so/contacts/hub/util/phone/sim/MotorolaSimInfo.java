/*
 * Slot 0 reads the "phone" service and any other slot reads "phone_msim"; if that gives no ready
 * SIM's name, DefaultSimInfo.getSimOperator is tried for the same slot.
 */
package so.contacts.hub.util.phone.sim;

import android.content.Context;

/**
 * The carrier of a SIM slot on Motorola dual-SIM phones, whose second slot has a telephony service of
 * its own ("phone_msim"); falls back to the standard lookup.
 */
public class MotorolaSimInfo {

	public static String getSimOperator(Context context, int slotId) {
		String operator = DefaultSimInfo.fromService(context, slotId == 0 ? "phone" : "phone_msim");
		return operator != null ? operator : DefaultSimInfo.getSimOperator(context, slotId);
	}
}
