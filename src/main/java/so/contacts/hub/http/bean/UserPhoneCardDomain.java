/*
 * Plain holder pairing a unique id with a phone number, with no behaviour.
 */
package so.contacts.hub.http.bean;

public class UserPhoneCardDomain {
	
	/** 唯一Id **/
	public long id;
	
	/** 手机号 **/
	public String phone;
}
