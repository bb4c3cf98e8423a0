package so.contacts.hub.businessbean.friendupdate;

import java.io.Serializable;

/** 本地通知信息基类
 */
public class NotifyBody implements Serializable{
}
