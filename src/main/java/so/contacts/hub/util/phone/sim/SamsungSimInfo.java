/*
 * Slot 0 reads the "phone" service and any other slot reads "phone2"; if that gives no ready SIM's
 * name, DefaultSimInfo.getSimOperator is tried for the same slot.
 */
package so.contacts.hub.util.phone.sim;

import android.content.Context;

/**
 * The carrier of a SIM slot on Samsung dual-SIM phones, whose second slot has a telephony service of
 * its own ("phone2"); falls back to the standard lookup.
 */
public class SamsungSimInfo {

	public static String getSimOperator(Context context, int slotId) {
		String operator = DefaultSimInfo.fromService(context, slotId == 0 ? "phone" : "phone2");
		return operator != null ? operator : DefaultSimInfo.getSimOperator(context, slotId);
	}
}
