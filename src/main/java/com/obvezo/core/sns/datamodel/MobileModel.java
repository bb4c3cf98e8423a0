/*
 * Plain mutable holder for two strings, a long and an int, each read and written only through its
 * matching getter and setter; nothing is checked, so unset strings stay null and the numbers stay
 * zero.
 */
package com.obvezo.core.sns.datamodel;

public class MobileModel {
	private String s_id;
	private String new_webio;
	private long new_timeString;
	private int sns_id;

	public long getNew_timeString() {
		return new_timeString;
	}

	public String getNew_webio() {
		return new_webio;
	}

	public String getS_id() {
		return s_id;
	}

	public int getSns_id() {
		return sns_id;
	}

	public void setNew_timeString(long new_timeString) {
		this.new_timeString = new_timeString;
	}

	public void setNew_webio(String new_webio) {
		this.new_webio = new_webio;
	}

	public void setS_id(String s_id) {
		this.s_id = s_id;
	}

	public void setSns_id(int sns_id) {
		this.sns_id = sns_id;
	}

}
