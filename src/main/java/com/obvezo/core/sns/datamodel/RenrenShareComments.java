/*
 * Pairs a count with a list of blog comments; the count is its own field and is not taken from the
 * list size, so the two can differ.
 */
package com.obvezo.core.sns.datamodel;

import java.util.List;

public class RenrenShareComments {
	long count;
	List<RenrenBlogComment> comments;

	public List<RenrenBlogComment> getComments() {
		return comments;
	}

	public long getCount() {
		return count;
	}

	public void setComments(List<RenrenBlogComment> comments) {
		this.comments = comments;
	}

	public void setCount(long count) {
		this.count = count;
	}

}
