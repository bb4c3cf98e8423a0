/*
 * Serializable pair of a comment list and a count; the count is kept as set and is not taken from
 * the list size.
 */
package com.obvezo.core.sns.datamodel;

import java.io.Serializable;
import java.util.List;

public class RenrenComments implements Serializable {
	public List<RenrenComment> comment;
	public long count;

	public List<RenrenComment> getComment() {
		return comment;
	}

	public long getCount() {
		return count;
	}

	public void setComment(List<RenrenComment> comment) {
		this.comment = comment;
	}

	public void setCount(long count) {
		this.count = count;
	}

	@Override
	public String toString() {
		// A null list prints as []; otherwise each comment is followed by a comma, the last one
		// included, so two comments give [c1,c2,].
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		if (comment != null) {
			for (RenrenComment com : comment) {
				sb.append(com.toString() + ",");
			}
		}
		sb.append("]");
		return "RenrenComments [count=" + count + ", comment=" + sb.toString() + "]";
	}
}
