/*
 * Holds one phone number with an integer type code; both fields are public.
 */
package so.contacts.hub.businessbean;

public class PhoneInfo {
	public int type;
	public String number;
}
