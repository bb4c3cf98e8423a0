/*
 * Keeps each contact's list of Status objects in the contactmodeldata table, as one
 * Gson-serialized JSON row per status keyed by contact_id. saveStatuses replaces a contact's rows
 * inside one transaction. getStatusesByContactId reads and parses them back. The delete methods
 * remove the rows of one contact or of every contact.
 */
package so.contacts.hub.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.obvezo.core.bean.Status;

import java.util.ArrayList;
import java.util.List;

public class ContactModelStore {
	private SQLiteDatabase db;
	
	public ContactModelStore(PutaoDbHelper contactDbHelper) {
		db = contactDbHelper.getWritableDatabase();
	}
	
	static String createTableSql() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append("contactmodeldata").append(" (");
		builder.append("_id").append(" integer  PRIMARY KEY  autoincrement,");
		builder.append("contact_id").append(" integer  ,");
		builder.append("status").append(" text  ");
		builder.append(");");
		return builder.toString();
	}
	
    public List<Status> getStatusesByContactId(int contactId){
    	Cursor cursor = null;
    	List<Status> res = new ArrayList<Status>();
    	String selection=" contact_id = "+contactId;  
		try{
			cursor = db.query("contactmodeldata", new String [] {"status" }, selection, null, null, null, null);
			Gson  gson = new Gson();
			while(cursor.moveToNext()) {
				String o = cursor.getString(0);
				Status status = gson.fromJson(o, Status.class);
				res.add(status);	
				}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close(); 
			}
		}
		
		return res;
    }
    
    public void saveStatuses(List<Status> orders,int contactInt){
    	
    	db.beginTransaction();
    	try {
    	// A null or empty list leaves the contact's existing rows in place. Otherwise the old rows
    	// are deleted before the inserts, so the call replaces the list rather than appending to
    	// it.
    	if(orders != null && orders.size() >0){
    		deleteStatusesByContact(contactInt);
        	
        	Gson gson = new Gson();
        	for (Status s : orders) {
        		String str = gson.toJson(s, Status.class);
				ContentValues v = new ContentValues();
				v.put("status", str);
				v.put("contact_id", contactInt);
				db.insert("contactmodeldata",null ,v);
        	}	
    	}

    	db.setTransactionSuccessful();
    	} finally {
    	db.endTransaction();
    	}
    }
	
    public void deleteAllStatuses(){
    	db.delete("contactmodeldata", null, null);
    }
    
    public void deleteStatusesByContact(int contactId) {
    	String selection=" contact_id = "+contactId;  
    	db.delete("contactmodeldata", selection, null);
    }
}
