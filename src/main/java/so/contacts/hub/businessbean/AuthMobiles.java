/*
 * Holds a public list of mobile number strings, with no logic.
 */
package so.contacts.hub.businessbean;

import java.util.List;

public class AuthMobiles {
	public List<String> mobiles;
}
