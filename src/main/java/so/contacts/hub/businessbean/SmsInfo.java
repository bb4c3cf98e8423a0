/*
 * Mirrors one SMS row in public fields that whatever reads the store fills directly. Its only
 * behaviour is handing the date string to ContactRecord.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;

/**
 * One message of the system SMS store, with the columns of content://sms. Listed with the calls
 * of a contact, newest first by date.
 */
public class SmsInfo extends ContactRecord implements Serializable {
	public int _id;
	public int threadId;
	public String address;
	public String person;
	public String body;
	public String date;
	public int read;
	public int status;
	public int type;

	@Override
	protected String getDate() {
		return date;
	}
}
