/*
 * Base message that the constructor always stamps with msg_type 5. It also carries a _type int,
 * operator and invitor uids, a mobile number and a list of circle members.
 */
package so.contacts.hub.businessbean.msgbody;

import java.util.List;

import so.contacts.hub.businessbean.CircleInfo;

public class SystemMsg extends BaseMsg {

    /**
     * Circle event codes 1 to 5, kept separate from msg_type.
     */
    public static final int QUIT_CIRCLE         = 1;
    public static final int REMOVE_CIRCLE_MEMBER = 2;
    public static final int ADD_CIRCLE          = 3;
    public static final int CIRCLE_ICON_EDIT    = 4;
    public static final int CIRCLE_NAME_EDIT    = 5;

    public int              _type;

    public SystemMsg() {
        msg_type = 5;
    }
    
    public String op_uid;
    public List<CircleInfo.CircleMember> circle_members;
    public String                       invit_op_u_id;
    public String                       mobile;

    
}
