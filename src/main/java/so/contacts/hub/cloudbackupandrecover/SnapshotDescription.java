/*
 * Plain record for one stored snapshot with its key, date, contact and picture counts and a text;
 * getDateString formats the date as year-month-day hour:minute.
 */
package so.contacts.hub.cloudbackupandrecover;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SnapshotDescription {
	public int contactCount; 
	public String description; 
	public long key; 
	public Date date;
	public int contactPicCount;
	
	
	public String getDateString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
	
	public String toString() {
		return "[key:" + key + ",date:" + date + ",contactCount:" + contactCount + ",description:" + description + "]";
	}
}
