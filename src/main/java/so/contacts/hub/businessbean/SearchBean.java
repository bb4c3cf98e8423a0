/*
 * Search result row for one contact, holding its ids, name, address, match positions, phone and
 * email collections, and styled spans for display. Most state is reached through getters and
 * setters, though several fields are also public and can be set directly. clone makes a shallow
 * copy through Object.clone, so the copy shares its lists, map and spans with the original.
 */
package so.contacts.hub.businessbean;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchBean implements Cloneable{
	private int type;
	public int contact_id;
	public int raw_contact_id;

	private String name;
    private String address;
    /**
     * Has no initializer, so it stays null until setMatchLocs is called.
     */
    ArrayList<Integer> matchLocs;
    
    /**
     * These three collections start empty, not null, but their setters can replace them with any
     * value, null included.
     */
    private List<ObjectItem> numberlist = new ArrayList<ObjectItem>();
    private List<String> emailList = new ArrayList<String>();
    private Map<String, Long> emailMap = new HashMap<String, Long>();
    
    public String match_phone;
    public Spanned nameSpan;
    public Spanned phoneSpan;
    
    public String mobile_number;
    public String lookup;
    
    @Override
    public SearchBean clone() throws CloneNotSupportedException {
    	// Object.clone copies field references only, so adding to a list on the copy also changes
    	// the original.
    	SearchBean itemBean = (SearchBean) super.clone();
        return itemBean;
    }
	public String getAddress() {
		return address;
	}
	/**
	 * Returns the live list rather than a copy, so changes made by the caller show up in this
	 * bean.
	 */
	public List<String> getEmailList() {
		return emailList;
	}
	public Map<String, Long> getEmailMap() {
		return emailMap;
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
	public List<ObjectItem> getNumberlist() {
		return numberlist;
	}
	public Spanned getPhoneSpan() {
		return phoneSpan;
	}
	public int getRaw_contact_id() {
		return raw_contact_id;
	}
	public int getType() {
		return type;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setEmailList(List<String> emailList) {
		this.emailList = emailList;
	}
	public void setEmailMap(Map<String, Long> emailMap) {
		this.emailMap = emailMap;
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
	public void setNumberlist(List<ObjectItem> numberlist) {
		this.numberlist = numberlist;
	}
	public void setPhoneSpan(Spanned phoneSpan) {
		this.phoneSpan = phoneSpan;
	}
	public void setRaw_contact_id(int raw_contact_id) {
		this.raw_contact_id = raw_contact_id;
	}
	public void setType(int type) {
		this.type = type;
	}

}
