/*
 * Serializable set of display switches for the contact list; showMe starts true and every other
 * flag starts false, Java's default for boolean fields.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;

public class ShowContactsBean implements Serializable {

	public boolean showMe = true; // 是否展示我的名片
	public boolean mergeContacts; // 是否合并联系人
	public boolean showSim; // 是否展示SIM卡联系人
	public boolean showSina; // 是否展示新浪好友
	public boolean showRenren; // 是否展示人人好友
	public boolean showTencent; // 是否展示腾讯好友
}
