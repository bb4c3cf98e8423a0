/*
 * Record of one status post with a string id, message, time and user id, a list of comments and an
 * int comment count, all stored as given.
 */
package com.obvezo.core.sns.datamodel;

import java.util.List;

public class RenrenStatus {
	String status_id;
	String message;
	String time;
	String uid;
	List<RenrenComment> comentsList;
	/**
	 * Kept apart from comentsList; setComentsList does not update it, so a null or empty list can
	 * sit beside a non-zero count.
	 */
	int comment_count;

	public List<RenrenComment> getComentsList() {
		return comentsList;
	}

	public int getComment_count() {
		return comment_count;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus_id() {
		return status_id;
	}

	public String getTime() {
		return time;
	}

	public String getUid() {
		return uid;
	}

	public void setComentsList(List<RenrenComment> comentsList) {
		this.comentsList = comentsList;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus_id(String status_id) {
		this.status_id = status_id;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
