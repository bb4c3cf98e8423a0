/*
 * isSupported tells whether a model string begins with one of the listed prefixes. getSimOperator
 * then reads the service named "phone" plus the slot number (for example "phone1" for slot 1) and
 * falls back to the standard lookup.
 */
package so.contacts.hub.util.phone.sim;

import android.content.Context;

/**
 * Phone models whose telephony services are numbered by slot ("phone0", "phone1").
 */
public class SimModelMatcher {

	private static final String[] MODEL_PREFIXES = { "Lenovo A", "ZTE U", "ZTE N", "Coolpad", "K-Touch" };

	public static boolean isSupported(String model) {
		if (model == null) {
			return false;
		}
		for (String prefix : MODEL_PREFIXES) {
			// Matching is by case-sensitive prefix only; a null model is never supported.
			if (model.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	public static String getSimOperator(Context context, int slotId) {
		String operator = DefaultSimInfo.fromService(context, "phone" + slotId);
		return operator != null ? operator : DefaultSimInfo.getSimOperator(context, slotId);
	}
}
