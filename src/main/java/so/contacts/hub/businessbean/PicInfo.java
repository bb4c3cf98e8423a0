/*
 * Holds a message's picture URLs in source, small and middle sizes.
 */
package so.contacts.hub.businessbean;

public class PicInfo {
	
	public String msg_id;
	public String source_url;
	public String small_url;
	public String middle_url;
	
}
