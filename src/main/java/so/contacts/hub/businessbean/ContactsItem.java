/*
 * Carries one editable data row between the edit screen and the code that saves it: the row id,
 * the mimetype and data1 to data4 as strings, a label, a primary mark, an optional photo bitmap,
 * and the flags that say whether the row is to be inserted, updated or deleted. The class only
 * stores these values; it checks nothing and acts on nothing itself.
 */
package so.contacts.hub.businessbean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One data row of a contact being edited (a number, an address, the name, the photo, ...): its
 * row id, mimetype, data columns and label (tag), with what the edit did to it.
 */
public class ContactsItem implements Serializable {

	private int id;
	private String mimetype;
	private String data1;
	private String data2;
	private String data3;
	private String data4;
	private String tag;
	private boolean isprimary;
	/** 1 once the photo or ringtone row exists in the contact. */
	private int flag;
	/**
	 * Transient because Bitmap is not Serializable, so a serialized item comes back with photo
	 * null and only its other fields.
	 */
	private transient Bitmap photo;
	/**
	 * These three edit flags are all false by default. They are independent booleans, so nothing
	 * here stops more than one of them being set.
	 */
	private boolean insert;
	private boolean update;
	private boolean delete;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public String getData1() {
		return data1;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData2() {
		return data2;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	public String getData4() {
		return data4;
	}

	public void setData4(String data4) {
		this.data4 = data4;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isIsprimary() {
		return isprimary;
	}

	public void setIsprimary(boolean isprimary) {
		this.isprimary = isprimary;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

	public boolean isInsert() {
		return insert;
	}

	public void setInsert(boolean insert) {
		this.insert = insert;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
