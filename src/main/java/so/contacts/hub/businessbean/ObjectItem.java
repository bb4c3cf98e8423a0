/*
 * Serves as a loosely typed row whose six string columns mean different things in each list that
 * builds it. It checks nothing, and clone gives an independent copy of its fields.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;

/**
 * A generic row: an id and up to six data columns, filled the way each list needs (for instance a
 * number and a contact id, or a data row of a contact).
 */
public class ObjectItem implements Serializable, Cloneable {

	private int _id;
	private String data1;
	private String data2;
	private String data3;
	private String data4;
	private String data5;
	private String data6;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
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

	public String getData3() {
		return data3;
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

	public void setData5(String data5) {
		this.data5 = data5;
	}

	public void setData6(String data6) {
		this.data6 = data6;
	}

	/**
	 * Shallow copy through Object.clone: the int is copied and the String references are shared,
	 * and since strings are immutable the copy can be changed without touching the original.
	 */
	@Override
	public ObjectItem clone() {
		try {
			return (ObjectItem) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
