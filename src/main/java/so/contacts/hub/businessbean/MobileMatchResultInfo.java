/*
 * Field holder for one mobile number's match against an SNS account.
 */
package so.contacts.hub.businessbean;

public class MobileMatchResultInfo {

	public String s_id;
	public int sns_id;
	public String avatar_url;
	public int status;
	public String mobile;
	public String sns_name;
}
