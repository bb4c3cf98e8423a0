/*
 * Serializable record of one feed item: actor id, text fields, numeric ids and type, a list of
 * attachments, a comment block, and nested source and trace objects. Some fields are public and
 * some package-private with accessors; trace has only its public field. No value is derived or
 * checked, and every value is stored as given.
 */
package com.obvezo.core.sns.datamodel;

import java.io.Serializable;
import java.util.List;

public class RenrenFeed implements Serializable {
	public String headurl;
	public String href;
	public String message;
	/**
	 * The source and trace types are inner classes declared below and are marked Serializable,
	 * so a feed with either set can be serialized along with them.
	 */
	public RenrenSoruce source;
	public int actor_id;
	public RenrenTrace trace;
	/**
	 * Package-private, so code outside this package reaches attachments and comments only through
	 * their getters and setters.
	 */
	List<RenrenFeedAttachment> attachment;
	/**
	 * A RenrenComments block carrying its own list and count, rather than a bare list as in
	 * RenrenStatus.
	 */
	RenrenComments comments;
	String description;
	int feed_type;
	String name;
	long post_id;
	String prefix;
	long source_id;
	String title;
	String update_time;

	public int getActor_id() {
		return actor_id;
	}

	public List<RenrenFeedAttachment> getAttachment() {
		return attachment;
	}

	public RenrenComments getComments() {
		return comments;
	}

	public String getDescription() {
		return description;
	}

	public int getFeed_type() {
		return feed_type;
	}

	public String getName() {
		return name;
	}

	public long getPost_id() {
		return post_id;
	}

	public String getPrefix() {
		return prefix;
	}

	public RenrenSoruce getSource() {
		return source;
	}

	public long getSource_id() {
		return source_id;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setActor_id(int actor_id) {
		this.actor_id = actor_id;
	}

	public void setAttachment(List<RenrenFeedAttachment> attachment) {
		this.attachment = attachment;
	}

	public void setComments(RenrenComments comments) {
		this.comments = comments;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFeed_type(int feed_type) {
		this.feed_type = feed_type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSource(RenrenSoruce source) {
		this.source = source;
	}

	public void setSource_id(long source_id) {
		this.source_id = source_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	/**
	 * As a non-static inner class, each instance keeps a hidden reference to its enclosing feed,
	 * so it can only be created through a feed instance, and serializing it also writes that feed.
	 */
	public class RenrenSoruce implements Serializable {
		String text;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/**
	 * Has public fields only and no accessors, and the feed exposes it only as its public trace
	 * field.
	 */
	public class RenrenTrace implements Serializable {
		public List<RenrenTraceNode> node;
		public String text;
	}

	/**
	 * Also an inner class, so each node is tied to a feed instance the same way.
	 */
	public class RenrenTraceNode implements Serializable {
		public long id;
		public String name;
	}
}
