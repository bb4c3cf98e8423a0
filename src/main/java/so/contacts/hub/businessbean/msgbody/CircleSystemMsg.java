/*
 * System message that also carries a circle name and icon URL.
 */
package so.contacts.hub.businessbean.msgbody;

public class CircleSystemMsg extends SystemMsg {

    public String circle_name;
    public String circle_icon_url;

}
