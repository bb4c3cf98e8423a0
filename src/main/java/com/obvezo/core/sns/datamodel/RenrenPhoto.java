/*
 * Plain, non-serializable record of one photo: three long ids, caption and time text, comment and
 * view counts, and three URL strings. Each field has one getter and one setter, with no checks.
 */
package com.obvezo.core.sns.datamodel;

public class RenrenPhoto {
	long aid;
	long pid;
	long uid;
	String caption;
	String time;
	long comment_count;
	/**
	 * The view count is a long here, while RenrenBlog keeps its view_count as a String, so the two
	 * cannot be compared or summed without conversion.
	 */
	long view_count;
	String url_head;
	String url_large;
	String url_tiny;

	public long getAid() {
		return aid;
	}

	public String getCaption() {
		return caption;
	}

	public long getComment_count() {
		return comment_count;
	}

	public long getPid() {
		return pid;
	}

	public String getTime() {
		return time;
	}

	public long getUid() {
		return uid;
	}

	public String getUrl_head() {
		return url_head;
	}

	public String getUrl_large() {
		return url_large;
	}

	public String getUrl_tiny() {
		return url_tiny;
	}

	public long getView_count() {
		return view_count;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setComment_count(long comment_count) {
		this.comment_count = comment_count;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUrl_head(String url_head) {
		this.url_head = url_head;
	}

	public void setUrl_large(String url_large) {
		this.url_large = url_large;
	}

	public void setUrl_tiny(String url_tiny) {
		this.url_tiny = url_tiny;
	}

	public void setView_count(long view_count) {
		this.view_count = view_count;
	}

}
