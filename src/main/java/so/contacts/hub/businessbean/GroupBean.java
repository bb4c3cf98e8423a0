/*
 * Pairs a group's display name with its row id. The id is fixed at construction, while the name
 * can be changed through its setter.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;

/**
 * A contacts group of the system contacts: its name and its row id in the groups table.
 */
public class GroupBean implements Serializable {

	private String group_name;
	private long group_id;

	public GroupBean(String group_name, long group_id) {
		this.group_name = group_name;
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public long getGroup_id() {
		return group_id;
	}
}
