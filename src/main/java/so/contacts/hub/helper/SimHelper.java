/*
 * Answers SIM questions for the application context taken from AppBase and leaves the per-slot
 * checks to ContactsUtils.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obvezo.core.AppBase;

/**
 * How many SIM cards the phone has in use, from the carrier of each of the two slots.
 */
public class SimHelper {

	private static Context context() {
		return AppBase.Instance().getApplication();
	}

	/** Number of slots (0, 1 or 2) holding a SIM with a carrier. */
	public static int getSimCount() {
		Context context = context();
		int count = 0;
		// Only slots 0 and 1 are checked; a slot with an empty or missing carrier name is not
		// counted.
		for (int slot = 0; slot < 2; slot++) {
			if (!TextUtils.isEmpty(ContactsUtils.getSimCarrierName(context, slot))) {
				count++;
			}
		}
		return count;
	}

	public static boolean isDualSim() {
		// Asks ContactsUtils directly instead of using getSimCount, so the two answers come from
		// different checks.
		return ContactsUtils.hasDualSim(context());
	}
}
