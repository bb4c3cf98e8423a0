/*
 * Serializable record of one update notice; Java serialization also needs ContactsBean and
 * NotifyBody to be serializable, since contact and notify_body are non-transient fields.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;

import so.contacts.hub.http.bean.UserUpdateNotifyResponse.NotifyBody;

public class UserUpdateNotifyInfo implements Serializable {

	public long id;
	public int type;
	public String contact_obj;
	public ContactsBean contact;
	public String c_time;
	public String mobile_summary;
	public int is_do;
	public int is_push;
	public NotifyBody notify_body;

}
