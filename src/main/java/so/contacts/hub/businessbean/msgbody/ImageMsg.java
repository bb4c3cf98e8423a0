/*
 * Image message carrying an image id and three URLs by size.
 */
package so.contacts.hub.businessbean.msgbody;

public class ImageMsg extends BaseMsg {

    public long imgId; // 图片id
    public String smallUrl;
    public String middleUrl;
    public String sourceUrl;

}
