/*
 * Pairs a name with its list of mobile numbers, with no logic.
 */
package so.contacts.hub.businessbean;

import java.util.List;

public class ContactMatchInfo {
	public List<String> mobiles;
	public String name;
}
