/*
 * Holds one T9 search entry: an id, name, number, address, full pinyin of the name and an int
 * type, plus the matched phone text, a list of integer match locations and styled Spanned forms of
 * the name and phone for display.
 */
package so.contacts.hub.businessbean;

import android.text.Spanned;

import java.util.ArrayList;

public class T9SearchBean {

	private String name;
	/**
	 * nameSpan, phoneSpan and match_phone are public and also have accessors, so callers may set
	 * them either way.
	 */
	public Spanned nameSpan;
	public Spanned phoneSpan;
	private String number;
	private long id;
	private String address;
	private String name_FullPinyin;
	public String match_phone;
	/**
	 * Package access; getMatchLocs returns this stored list itself, so changes a caller makes to
	 * it show up in this bean.
	 */
	ArrayList<Integer> matchLocs;
	private int type;

	public String getAddress() {
		return address;
	}

	public long getId() {
		return id;
	}

	public ArrayList<Integer> getMatchLocs() {
		return matchLocs;
	}

	public String getMatch_phone() {
		return match_phone;
	}

	public String getName() {
		return name;
	}

	public Spanned getNameSpan() {
		return nameSpan;
	}
	public String getName_FullPinyin() {
		return name_FullPinyin;
	}

	public String getNumber() {
		return number;
	}

	public Spanned getPhoneSpan() {
		return phoneSpan;
	}

	public int getType() {
		return type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMatchLocs(ArrayList<Integer> matchLocs) {
		this.matchLocs = matchLocs;
	}

	public void setMatch_phone(String match_phone) {
		this.match_phone = match_phone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameSpan(Spanned nameSpan) {
		this.nameSpan = nameSpan;
	}
	
	public void setName_FullPinyin(String name_FullPinyin) {
		this.name_FullPinyin = name_FullPinyin;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPhoneSpan(Spanned phoneSpan) {
		this.phoneSpan = phoneSpan;
	}

	public void setType(int type) {
		this.type = type;
	}

}
