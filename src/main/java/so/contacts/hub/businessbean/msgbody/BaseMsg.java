/*
 * Common message fields: type code, message id and sender uid.
 */
package so.contacts.hub.businessbean.msgbody;

public class BaseMsg {

    public int msg_type; // 消息类型
    public String msg_id;
    public String msg_op_uid; // 消息发送者u_id

}
