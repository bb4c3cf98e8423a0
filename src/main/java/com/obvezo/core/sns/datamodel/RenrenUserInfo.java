/*
 * Record of a user's id, name, head URL, an int star value and three long counts. Each field is
 * read and written through a plain getter and setter, with nothing checked.
 */
package com.obvezo.core.sns.datamodel;

public class RenrenUserInfo {
	/**
	 * uid is a long here, while RenrenStatus and RenrenPhotoAlbum keep uid as a String, so
	 * comparisons across these records need conversion.
	 */
	long uid;
	String name;
	String headurl;
	int star;
	long blogs_count;
	long status_count;
	long friends_count;

	public long getBlogs_count() {
		return blogs_count;
	}

	public long getFriends_count() {
		return friends_count;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getName() {
		return name;
	}

	public int getStar() {
		return star;
	}

	public long getStatus_count() {
		return status_count;
	}

	public long getUid() {
		return uid;
	}

	public void setBlogs_count(long blogs_count) {
		this.blogs_count = blogs_count;
	}

	public void setFriends_count(long friends_count) {
		this.friends_count = friends_count;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setStatus_count(long status_count) {
		this.status_count = status_count;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

}
