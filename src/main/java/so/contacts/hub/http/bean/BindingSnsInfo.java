/*
 * One SNS account bound to the user, as the server lists it.
 */
package so.contacts.hub.http.bean;

public class BindingSnsInfo {
	public int sns_id;
	public String s_id;
	public String sns_name;
	public String avatar;
	public String access_token;
	public int is_def;
}
