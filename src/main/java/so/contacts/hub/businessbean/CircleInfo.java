/*
 * Serializable model of one group circle: its name, picture, creation time, member list, display
 * config, status, and a summary of the last message with an unread count. Every field is public
 * and also has a getter and setter, so callers may use either path. circle_status holds one of the
 * three CIRCLE_STATUS constants for being invited, being removed, or the circle being dissolved.
 * Members are CircleMember objects, an inner class bound to an enclosing CircleInfo.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;
import java.util.List;

public class CircleInfo implements Serializable {
	/**
	 * Fixed serialVersionUID; changing it stops instances serialized under the old value from
	 * deserializing.
	 */
	private static final long serialVersionUID = 4151562977011103000L;
	// 您被邀请进入
	public static final int CIRCLE_STATUS_INVITE_IN = 1;
	// 您已被移出
	public static final int CIRCLE_STATUS_KICK_OUT = 2;
	// 该群已解散
	public static final int CIRCLE_STATUS_DISMISS = 3;

	public String c_time;
	/**
	 * No initializer, so the list is null until set.
	 */
	public List<CircleMember> circle_member_list;
	//群配置：群是否显示头像是否显示卡片
	public CircleConfig circle_config;
	public String circle_name;
	public String circle_pic;

	/**
	 * Meant to hold one of the CIRCLE_STATUS constants above; setCircle_status accepts any int.
	 */
	public int circle_status;
	public int is_new;

	public String last_msg_content;
	public long last_msg_date;
	public int last_msg_status;
	public int last_msg_type;
	public String last_msg_user;
	public long last_success_msg_time;
	/**
	 * Text room identifier, held apart from the numeric room_local_id below.
	 */
	public String room_id;
	/**
	 * 群组id
	 */
	public long room_local_id;

	/**
	 * 群头像本地存储path
	 */
	public String circle_icon_path;
	/**
	 * 状态描述
	 */
	public String status_mark;
	/**
	 * 未读消息数量 0 已读, >0 未读
	 */
	public int unread_msg_total;
	/**
	 * Separate int identifier with its own accessors, independent of room_id and room_local_id.
	 */
	public int _id;

	public String getC_time() {
		return c_time;
	}

	public void setC_time(String c_time) {
		this.c_time = c_time;
	}

	/**
	 * Returns the field itself, so changes to the returned list change this object.
	 */
	public List<CircleInfo.CircleMember> getCircle_member_list() {
		return circle_member_list;
	}

	public void setCircle_member_list(
			List<CircleInfo.CircleMember> circle_member_list) {
		this.circle_member_list = circle_member_list;
	}
	/**
	 * Returns null unless a config was set; CircleConfig's defaults of 1 apply only once one is
	 * constructed.
	 */
	public CircleConfig getCircle_config() {
		return circle_config;
	}

	public void setCircle_config(CircleConfig circle_config) {
		this.circle_config = circle_config;
	}


	public String getCircle_name() {
		return circle_name;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}

	public String getCircle_pic() {
		return circle_pic;
	}

	public void setCircle_pic(String circle_pic) {
		this.circle_pic = circle_pic;
	}

	public int getCircle_status() {
		return circle_status;
	}

	public void setCircle_status(int circle_status) {
		this.circle_status = circle_status;
	}

	public int getIs_new() {
		return is_new;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	public String getLast_msg_content() {
		return last_msg_content;
	}

	public void setLast_msg_content(String last_msg_content) {
		this.last_msg_content = last_msg_content;
	}

	public long getLast_msg_date() {
		return last_msg_date;
	}

	public void setLast_msg_date(long last_msg_date) {
		this.last_msg_date = last_msg_date;
	}

	public int getLast_msg_status() {
		return last_msg_status;
	}

	public void setLast_msg_status(int last_msg_status) {
		this.last_msg_status = last_msg_status;
	}

	public int getLast_msg_type() {
		return last_msg_type;
	}

	public void setLast_msg_type(int last_msg_type) {
		this.last_msg_type = last_msg_type;
	}

	public String getLast_msg_user() {
		return last_msg_user;
	}

	public void setLast_msg_user(String last_msg_user) {
		this.last_msg_user = last_msg_user;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getStatus_mark() {
		return status_mark;
	}

	public void setStatus_mark(String status_mark) {
		this.status_mark = status_mark;
	}

	public int getUnread_msg_total() {
		return unread_msg_total;
	}

	public void setUnread_msg_total(int unread_msg_total) {
		this.unread_msg_total = unread_msg_total;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public long getRoom_local_id() {
		return room_local_id;
	}

	public void setRoom_local_id(long room_local_id) {
		this.room_local_id = room_local_id;
	}

	public long getLast_success_msg_time() {
		return last_success_msg_time;
	}

	public void setLast_success_msg_time(long last_success_msg_time) {
		this.last_success_msg_time = last_success_msg_time;
	}

	public String getCircle_icon_path() {
		return circle_icon_path;
	}

	public void setCircle_icon_path(String circle_icon_path) {
		this.circle_icon_path = circle_icon_path;
	}

	/**
	 * Non-static inner class: each member holds a reference to an enclosing CircleInfo, can only
	 * be created through one, and serializing a member serializes that CircleInfo too. Its
	 * room_local_id is a String, unlike the outer long field.
	 */
	public class CircleMember implements Serializable{
		/**
		 * Fixed version id for serialized members.
		 */
		private static final long serialVersionUID = -3950295822690320393L;
		public String op_u_id; //操作者id
		public int is_owner;
		public List<String> mobile_summarys;
		public List<String> mobiles;
		public String number;
		public long user_id;
		public String user_name;
		/**
		 * 群成员对应通讯录id
		 */
		public int raw_contacts_id;
		/**
		 * 群成员对应群id
		 */
		public String room_local_id;
	}

}
