/*
 * Base message whose only added field holds the text content.
 */
package so.contacts.hub.businessbean.msgbody;

public class TextMsg extends BaseMsg {

    public String msg_content; // text

}
