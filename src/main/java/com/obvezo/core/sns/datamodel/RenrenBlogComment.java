/*
 * A plain data holder for one comment, with package-level fields and getters only. RenrenBusiness
 * copies its fields into a RenrenComment, leaving id behind.
 */
package com.obvezo.core.sns.datamodel;

import java.io.Serializable;

/**
 * One comment of a blog or a share, as the Renren api gives it (read with Gson).
 */
public class RenrenBlogComment implements Serializable {

	long id;
	long uid;
	String name;
	String headurl;
	String time;
	String content;

	public long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
