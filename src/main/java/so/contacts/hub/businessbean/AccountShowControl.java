/*
 * Holds a map from string keys to boolean flags; the map stays null until assigned.
 */
package so.contacts.hub.businessbean;

import java.util.Map;

public class AccountShowControl {
	public Map<String,Boolean> showAccountMap = null;
}
