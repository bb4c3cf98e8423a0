/*
 * Holds one email address with an integer type code; both fields are public.
 */
package so.contacts.hub.businessbean;

public class EmailInfo {
	public int type;
	public String email;
}
