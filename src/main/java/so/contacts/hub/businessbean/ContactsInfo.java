/*
 * Gathers everything an edit screen holds for one contact. Single-valued rows are ContactsItem
 * objects and multi-valued rows are lists of ContactsItem, with each item carrying its own insert,
 * update and delete flags. Every item, list and map field is created at construction, so readers
 * find empty containers rather than null. The getters return the fields themselves, so callers add
 * to and remove from them directly. There are no setters for the lists, the group map, the photo
 * item or the ring item.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A contact being edited: its raw contact id, the single rows (name, photo, ringtone, birthday),
 * the lists of rows of each kind, and its groups by group id.
 */
public class ContactsInfo implements Serializable {

	/** "0" until a loaded contact's raw contact id is set: saveContact inserts a new contact for "0". */
	private String id = "0";
	private int starred;
	private ContactsItem nameItem = new ContactsItem();
	private ContactsItem photoItem = new ContactsItem();
	private ContactsItem ringItem = new ContactsItem();
	private ContactsItem birthDay = new ContactsItem();
	/**
	 * Each membership is a ContactsItem, so it can carry the same edit flags as any other row.
	 */
	private Map<Integer, ContactsItem> group_map = new HashMap<Integer, ContactsItem>();
	/**
	 * A single flag for the whole group map, apart from each item's own flags; it is false until
	 * setGroupUpdate(true) is called.
	 */
	private boolean groupUpdate;
	/**
	 * There is one list per kind of multi-valued row. Because no setter replaces them and they are
	 * private, these lists are never null.
	 */
	private List<ContactsItem> phone_list = new ArrayList<ContactsItem>();
	private List<ContactsItem> email_list = new ArrayList<ContactsItem>();
	private List<ContactsItem> website_list = new ArrayList<ContactsItem>();
	private List<ContactsItem> address_list = new ArrayList<ContactsItem>();
	private List<ContactsItem> organization_list = new ArrayList<ContactsItem>();
	private List<ContactsItem> description_list = new ArrayList<ContactsItem>();
	private List<ContactsItem> jinianri_list = new ArrayList<ContactsItem>();
	private List<ContactsItem> internet_list = new ArrayList<ContactsItem>();
	private List<ContactsItem> nickname_list = new ArrayList<ContactsItem>();
	private List<ContactsItem> jiguan_list = new ArrayList<ContactsItem>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStarred() {
		return starred;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}

	public ContactsItem getNameItem() {
		return nameItem;
	}

	/**
	 * Unlike the photo and ring items, the name and birthday items can be replaced wholesale,
	 * including by null.
	 */
	public void setNameItem(ContactsItem nameItem) {
		this.nameItem = nameItem;
	}

	public ContactsItem getPhotoItem() {
		return photoItem;
	}

	public ContactsItem getRingItem() {
		return ringItem;
	}

	public ContactsItem getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(ContactsItem birthDay) {
		this.birthDay = birthDay;
	}

	public Map<Integer, ContactsItem> getGroup_map() {
		return group_map;
	}

	public boolean isGroupUpdate() {
		return groupUpdate;
	}

	public void setGroupUpdate(boolean groupUpdate) {
		this.groupUpdate = groupUpdate;
	}

	public List<ContactsItem> getPhone_list() {
		return phone_list;
	}

	public List<ContactsItem> getEmail_list() {
		return email_list;
	}

	public List<ContactsItem> getWebsite_list() {
		return website_list;
	}

	public List<ContactsItem> getAddress_list() {
		return address_list;
	}

	public List<ContactsItem> getOrganization_list() {
		return organization_list;
	}

	public List<ContactsItem> getDescription_list() {
		return description_list;
	}

	public List<ContactsItem> getJinianri_list() {
		return jinianri_list;
	}

	public List<ContactsItem> getInternet_list() {
		return internet_list;
	}

	public List<ContactsItem> getNickname_list() {
		return nickname_list;
	}

	public List<ContactsItem> getJiguan_list() {
		return jiguan_list;
	}
}
