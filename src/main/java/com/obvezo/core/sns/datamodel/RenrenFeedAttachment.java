/*
 * Serializable record of one feed attachment: link, media type, two source strings, content text,
 * media and owner ids and owner name, each with a getter and setter. Nothing is checked or
 * derived; values are stored as given, and only toString formats them.
 */
package com.obvezo.core.sns.datamodel;

import java.io.Serializable;

public class RenrenFeedAttachment implements Serializable {
	public String href;
	public String media_type;
	public String src;
	public String raw_src;
	public String content;
	public long media_id;
	public long owner_id;
	public String owner_name;

	public String getContent() {
		return content;
	}

	public String getHref() {
		return href;
	}

	public long getMedia_id() {
		return media_id;
	}

	public String getMedia_type() {
		return media_type;
	}

	public long getOwner_id() {
		return owner_id;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public String getRaw_src() {
		return raw_src;
	}

	public String getSrc() {
		return src;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setMedia_id(long media_id) {
		this.media_id = media_id;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type;
	}

	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public void setRaw_src(String raw_src) {
		this.raw_src = raw_src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	@Override
	public String toString() {
		// Prints every field except owner_name, so two attachments that differ only in owner name
		// print the same.
		return "RenrenFeedAttachment [href=" + href + ", media_type=" + media_type + ", src=" + src + ", raw_src=" + raw_src + ", content=" + content + ", media_id=" + media_id + ", owner_id=" + owner_id
				+ "]";
	}

}
