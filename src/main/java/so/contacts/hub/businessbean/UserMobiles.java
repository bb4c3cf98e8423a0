/*
 * Wraps a list of UserPhoneCardDomain objects in one public field, with no checks.
 */
package so.contacts.hub.businessbean;

import java.util.List;

import so.contacts.hub.http.bean.UserPhoneCardDomain;

public class UserMobiles {
	public List<UserPhoneCardDomain> upcd_list;
}
