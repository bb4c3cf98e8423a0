/*
 * Base message carrying a single CircleInfo for a circle invitation.
 */
package so.contacts.hub.businessbean.msgbody;

import so.contacts.hub.businessbean.CircleInfo;

public class NewCircleInviteMsg extends BaseMsg {

    public CircleInfo circleInfo;

}
