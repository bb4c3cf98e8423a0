/*
 * Groups an album's string ids with a list of comment blocks and a list of photos, all stored as
 * given.
 */
package com.obvezo.core.sns.datamodel;

import java.util.List;

public class RenrenPhotoAlbum {
	/**
	 * uid and aid are Strings here, while RenrenPhoto stores uid and aid as longs, so matching
	 * photos to an album needs a conversion.
	 */
	String uid;
	String aid;
	List<RenrenComments> comentsList;
	List<RenrenPhoto> photoList;

	public String getAid() {
		return aid;
	}

	public List<RenrenComments> getComentsList() {
		return comentsList;
	}

	public List<RenrenPhoto> getPhotoList() {
		return photoList;
	}

	public String getUid() {
		return uid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setComentsList(List<RenrenComments> comentsList) {
		this.comentsList = comentsList;
	}

	public void setPhotoList(List<RenrenPhoto> photoList) {
		this.photoList = photoList;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
