/*
 * Base message describing a weibo post: id, text, image URL, author name, avatar and sns_id.
 */
package so.contacts.hub.businessbean.msgbody;

public class WeiboMsg extends BaseMsg {

    public long weibo_id;
    public String weibo_content;
    public String weibo_img_url;
    public String weibo_user_name;
    public int sns_id; // 新浪微博 腾讯微 等
    public String weibo_user_head_url;
    

}
