/*
 * Login payload, not a BaseMsg: circle ids mapped to longs, plus op_uid.
 */
package so.contacts.hub.businessbean.msgbody;

import java.util.Map;

public class LoginMsg {

    public Map<String, Long> circleInfo; // key: circleId
    public String op_uid;
    
}
