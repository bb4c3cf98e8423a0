/*
 * Serializable comment with public text, time, name, uid and head URL fields plus accessors.
 * getText returns a trimmed view of text, while the field itself and toString keep the raw value.
 */
package com.obvezo.core.sns.datamodel;

import java.io.Serializable;

public class RenrenComment implements Serializable {

	public String text;
	public String time;
	public String name;
	public long uid;
	public String headurl;

	public String getHeadurl() {
		return headurl;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns "" for null. When text is longer than two characters and starts with a double quote,
	 * drops the first and last characters whether or not the last is a quote: "\"hi\"" gives hi,
	 * "\"ab" gives a. Text of two or fewer characters, such as "\"\"", comes back unchanged.
	 */
	public String getText() {
		if (text != null) {
			if (text.length() > 2) {
				if ("\"".equals(text.substring(0, 1))) {
					return text.substring(1, text.length() - 1);
				} else {
					return text;
				}
			} else {
				return text;
			}
		}
		return "";
	}

	public String getTime() {
		return time;
	}

	public long getUid() {
		return uid;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "RenrenComment [name=" + name + ", headurl=" + headurl + ", time=" + time + ", text=" + text + "]";
	}

}
