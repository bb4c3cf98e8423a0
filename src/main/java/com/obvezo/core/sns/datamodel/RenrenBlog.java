/*
 * Holds one blog entry's ids, text, counts, author name, head URL and comment list, and builds an
 * HTML fragment from the title and content for display. Fields are package-private and filled
 * through setters. Only getBlog derives anything; every other accessor returns its field as
 * stored.
 */
package com.obvezo.core.sns.datamodel;

import android.text.TextUtils;

import java.util.List;

public class RenrenBlog {
	long id;
	long uid;
	String time;
	String title;
	String content;
	List<RenrenBlogComment> comments;
	long comments_count;
	long share_count;
	String view_count;
	String name;

	String headurl;

	/**
	 * Returns the title, then the content, and skips either part when it is null, empty, or the
	 * literal text "null" in any letter case. Example: title "Hi" with content "x" gives the bold
	 * markup around Hi, then "<br>", then "x"; title "NULL" with content "x" gives just "x"; both
	 * missing gives "".
	 */
	public String getBlog() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(title) && !"null".equalsIgnoreCase(title)) {
			// The title is wrapped in both a bold-styled span and a b tag, and the trailing line
			// break separates it from the content.
			sb.append("<span style=\"font-weight: bold\">");
			sb.append("<b>");
			sb.append(title);
			sb.append("</b>");
			sb.append("</span>");
			sb.append("<br>");
		}
		if (!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content)) {
			// Content is appended as it stands, so any markup it carries stays in the output.
			sb.append(content);
		}
		return sb.toString();
	}

	public List<RenrenBlogComment> getComments() {
		return comments;
	}

	public long getComments_count() {
		return comments_count;
	}

	public String getContent() {
		return content;
	}

	public String getHeadurl() {
		return headurl;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getShare_count() {
		return share_count;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public long getUid() {
		return uid;
	}

	public String getView_count() {
		return view_count;
	}

	public void setComments(List<RenrenBlogComment> comments) {
		this.comments = comments;
	}

	public void setComments_count(long comments_count) {
		this.comments_count = comments_count;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShare_count(long share_count) {
		this.share_count = share_count;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}
}
