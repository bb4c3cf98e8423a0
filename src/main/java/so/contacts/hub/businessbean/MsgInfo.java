/*
 * Holds one chat message row: its database row id, message id, sender and circle identifiers,
 * content, type, time and several int status columns, plus two public fields filled while the
 * message is displayed. Identity rests on msg_id alone, so a copy built elsewhere with the same
 * msg_id matches the stored message in hash collections and list lookups. Ordering rests on
 * msg_time alone and is what a sort of a page of messages uses.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;

/**
 * One circle chat message, as kept in the msg_list table. Two messages are the same message when
 * their msg_id is; messages sort by time, oldest first.
 */
public class MsgInfo implements Serializable, Comparable<MsgInfo> {

	private int row_id;
	private String msg_id;
	private String msg_user_jid;
	private String msg_circle_jid;
	private String msg_content;
	private int msg_type;
	private long msg_time;
	private int msg_is_handler;
	private int msg_is_read;
	private int msg_status;
	private int msg_owner;

	/** The sender's local contact, filled in while the message is shown; 0 for none. */
	public int raw_contacts_id;
	/** The sender's number as shown. */
	public String number;

	public int getRow_id() {
		return row_id;
	}

	public void setRow_id(int row_id) {
		this.row_id = row_id;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getMsg_user_jid() {
		return msg_user_jid;
	}

	public void setMsg_user_jid(String msg_user_jid) {
		this.msg_user_jid = msg_user_jid;
	}

	public String getMsg_circle_jid() {
		return msg_circle_jid;
	}

	public void setMsg_circle_jid(String msg_circle_jid) {
		this.msg_circle_jid = msg_circle_jid;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public long getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(long msg_time) {
		this.msg_time = msg_time;
	}

	public int getMsg_is_handler() {
		return msg_is_handler;
	}

	public void setMsg_is_handler(int msg_is_handler) {
		this.msg_is_handler = msg_is_handler;
	}

	public int getMsg_is_read() {
		return msg_is_read;
	}

	public void setMsg_is_read(int msg_is_read) {
		this.msg_is_read = msg_is_read;
	}

	public int getMsg_status() {
		return msg_status;
	}

	public void setMsg_status(int msg_status) {
		this.msg_status = msg_status;
	}

	public int getMsg_owner() {
		return msg_owner;
	}

	public void setMsg_owner(int msg_owner) {
		this.msg_owner = msg_owner;
	}

	/**
	 * Compares the long times directly rather than subtracting them, so nothing is truncated to
	 * int. For example, a time of 1000 against 2000 gives -1. Equal times give 0 whatever the
	 * msg_id.
	 */
	@Override
	public int compareTo(MsgInfo another) {
		if (msg_time > another.msg_time) {
			return 1;
		}
		return msg_time == another.msg_time ? 0 : -1;
	}

	/**
	 * Two messages whose msg_id is null count as equal. The other fields, row_id included, take no
	 * part.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MsgInfo)) {
			return false;
		}
		MsgInfo other = (MsgInfo) o;
		return msg_id == null ? other.msg_id == null : msg_id.equals(other.msg_id);
	}

	/**
	 * Kept consistent with equals: a null msg_id hashes to 0, so all such messages share one hash.
	 */
	@Override
	public int hashCode() {
		return msg_id == null ? 0 : msg_id.hashCode();
	}
}
