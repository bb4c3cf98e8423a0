/*
 * Holds one call-log entry as text ready for display and, through ContactRecord, supplies its date
 * string so calls can be handled alongside other records. All fields start null and are set one at
 * a time through the setters; nothing is parsed or checked.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;

/**
 * One call of the call log: its id, number, where the number is from, date, time and type, all as
 * text the way the screens show them.
 */
public class CallInfo extends ContactRecord implements Serializable {

	private String id;
	private String number;
	private String address;
	private String date;
	private String time;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns the stored date text unchanged, and this is the date ContactRecord code sees for
	 * this call; it is public here.
	 */
	@Override
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
