/*
 * System message adding a p_id and three image URLs by size.
 */
package so.contacts.hub.businessbean.msgbody;

public class LoveMsg extends SystemMsg{

	public long p_id;
	public String smallUrl; // 小图
    public String middleUrl; // 中等图
    public String sourceUrl; // 原图
}
