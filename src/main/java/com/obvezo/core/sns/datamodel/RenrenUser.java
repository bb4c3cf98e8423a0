/*
 * Holds a Renren user's numeric id, name and tiny avatar URL, with getters only. RenrenBusiness
 * turns these into share beans and SnsUser objects.
 */
package com.obvezo.core.sns.datamodel;

import java.io.Serializable;

/**
 * A Renren user as the friends and search apis give it (read with Gson); the token answer also
 * names its user this way.
 */
public class RenrenUser implements Serializable {

	int id;
	String name;
	String tinyurl;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTinyurl() {
		return tinyurl;
	}
}
