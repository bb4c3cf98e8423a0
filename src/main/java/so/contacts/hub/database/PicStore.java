/*
 * Stores circle pictures in the piclist table and rebuilds CirclePic objects from its rows for
 * per-circle and per-user views. Every read that passes the columns array as projection gets the
 * cursor columns in that array's order, so the index fields address them directly. insertPic skips
 * a non-zero p_id that is already stored. insertPic, updatePic and deletePicByMsgId notify
 * observers of ConstantsParameter.PIC_URI; the other deletes and clearAll do not. queryPicGroups
 * and queryOlderPicGroups bucket rows by date_str, a ten-character prefix of c_time_s, and take a
 * p_id upper bound. hasMorePics and hasMoreOlderPics check that same bound.
 */
package so.contacts.hub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.http.PicGroup;
import so.contacts.hub.http.bean.CirclePic;

public class PicStore {
	/**
	 * Each index is the position of its column in columns. A change to either one must be mirrored
	 * in the other, or every getX(index) call reads the wrong field.
	 */
	private final int idIndex = 0;
	private final int dateStrIndex = 1;
	private final int picIdIndex = 2;
	private final int opUserIdIndex = 3;
	private final int sourceUrlIndex = 4; 
	private final int middleUrlIndex = 5;
	private final int smallUrlIndex = 6;
	private final int remarkIndex = 7;
	private final int timeIndex = 8;
	private final int circleIdIndex = 9;
	private final int statusIndex = 10;
	private final int msgIdIndex = 11 ;
	
	private final String[] columns = {"_id","date_str","p_id","op_u_id","pic_source_url","pic_middle_url","pic_small_url","remark","c_time_s","circle_local_id","status","msg_id"};
	
	private Context context;
	
	private SQLiteDatabase db;
	
	public PicStore(PtCircleDbHelper circleDbHelper) {
		db = circleDbHelper.getWritableDatabase();
		// The helper's context is used only to post change notifications for PIC_URI.
		context = circleDbHelper.getContext();
	}
	
	/**
	 * IF NOT EXISTS means running this against a database that already holds piclist leaves the
	 * table and its rows unchanged.
	 */
	static String createTableSql() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ").append("piclist").append(" (");
		builder.append("_id").append(" INTEGER  PRIMARY KEY AUTOINCREMENT,");
		builder.append("date_str").append(" TEXT,");
		builder.append("p_id").append(" LONG,");
		builder.append("op_u_id").append(" TEXT,");
		builder.append("pic_source_url").append(" TEXT,");
		builder.append("pic_middle_url").append(" TEXT,");
		builder.append("pic_small_url").append(" TEXT,");
		builder.append("remark").append(" TEXT,");
		builder.append("c_time_s").append(" TEXT,");
		builder.append("circle_local_id").append(" TEXT,");
		builder.append("status").append(" INTEGER,");
		builder.append("msg_id").append(" TEXT");
		builder.append(");");
		return builder.toString();
	}
	
	private void closeCursor(Cursor cursor) {
		if (cursor != null)
			cursor.close();
	}
	
	private void notifyPicChanged () {
		// Passing false for syncToNetwork tells observers of PIC_URI about the change without
		// requesting a sync.
		context.getContentResolver().notifyChange(ConstantsParameter.PIC_URI, null, false);
	}
	
	/**
	 * Returns the p_id of the matching row with the greatest c_time_s, or 0 when no row matches
	 * remark and circle_local_id. c_time_s is TEXT, so the greatest value is decided by string
	 * comparison.
	 */
	public long findPicId(String key,String circleLocalId) {
		long pId = 0;
		String selection = "remark = ? and circle_local_id = ? ";
	    Cursor cursor = db.query("piclist", columns, selection,
	    		new String[] { key , circleLocalId}, null, null, " c_time_s desc");
	    if (cursor != null && cursor.moveToNext()) {
	    	pId = cursor.getLong(picIdIndex);
	    }
	    closeCursor(cursor);
	    return pId;
	}
	
	public long insertPic(String dateStr, CirclePic p, String circleLocalId) {
		long id = 0;
		// A p_id of 0 is inserted every time, even repeatedly. A non-zero p_id is inserted only
		// when no row has it yet. The result is the new row id, or 0 when the insert is skipped,
		// or -1 if SQLite rejects the row.
		if (p.id == 0 || !hasPicWithPicId(p.id)) {
			ContentValues values = new ContentValues();
			values.put(columns[dateStrIndex], dateStr);
			values.put(columns[picIdIndex], p.id);
			values.put(columns[opUserIdIndex], p.op_u_id);
			values.put(columns[sourceUrlIndex], p.pic_source_url);
			values.put(columns[middleUrlIndex], p.pic_middle_url);
			values.put(columns[smallUrlIndex], p.pic_small_url);
			values.put(columns[remarkIndex], p.remark);
			values.put(columns[timeIndex], p.c_time_s);
			values.put(columns[circleIdIndex], circleLocalId);
			values.put(columns[statusIndex], p.status);
			values.put(columns[msgIdIndex], p.msg_id);
			id = db.insert("piclist", null, values);
			notifyPicChanged();
		}
		return id;
	}
	
	public List<PicGroup> queryPicGroups(int day,String circleLocalId,long pId) {
		String circleSelection = "circle_local_id = ? ";
		String [] args = new String [] {circleLocalId};
		// A non-zero pId admits only rows whose p_id is non-zero and below pId. A pId of 0 applies
		// no p_id bound and reads the whole circle.
		if (pId != 0) {
			circleSelection += ("and p_id < ? and p_id!=0");
			args = new String [] {circleLocalId,pId + ""};
		}
		Cursor cursor  = db.query("piclist", columns, circleSelection, args, null, null, " c_time_s desc");
		
		if (cursor != null) {
			List<PicGroup>result = new ArrayList<PicGroup>();
			Map<String,PicGroup> groupMap = new HashMap<String, PicGroup>();
			// Rows arrive ordered by c_time_s descending, so a group is opened at the first row of
			// each new date_str in that order.
			while(cursor.moveToNext()) {
				CirclePic p;
				String dateStr = cursor.getString(dateStrIndex);
				long cId = cursor.getLong(idIndex);
				long id = cursor.getLong(picIdIndex);
				String opUserId = cursor.getString(opUserIdIndex);
				String sourceUrl = cursor.getString(sourceUrlIndex);
				String middleUrl = cursor.getString(middleUrlIndex);
				String smallUrl = cursor.getString(smallUrlIndex);
				String remark = cursor.getString(remarkIndex);
				String cTimeS = cursor.getString(timeIndex);
				int status = cursor.getInt(statusIndex);
				String msgId = cursor.getString(msgIdIndex);
				p = new CirclePic();
				p._id = cId;
				p.id = id;
				p.op_u_id = opUserId;
				p.pic_source_url = sourceUrl;
				p.pic_middle_url = middleUrl;
				p.pic_small_url = smallUrl;
				p.remark = remark;
				p.c_time_s = cTimeS;
				// The circle id comes from the argument rather than the row, which the selection
				// already guarantees to match.
				p.circle_local_id = circleLocalId;
				p.status = status;
				p.msg_id = msgId;
				PicGroup group ;
				if (groupMap.containsKey(dateStr)) {
					group = groupMap.get(dateStr);
				} else {
					// count rows of three pictures already collected; stop once the limit is reached
				    int lineCount = 0;
					for (Entry<String, PicGroup> groupIt : groupMap.entrySet()) {
						group = groupIt.getValue();
						if (group.pics.size() % 3 == 0) {
							lineCount += group.pics.size() / 3; 	
						} else {
							lineCount += (group.pics.size() / 3) + 1;	
						}	
					}
					// Breaking ends the whole scan at the first row of a new date once the limit
					// is reached, so later rows, even those of already open dates, are never read.
					// Each group counts ceil(size / 3) rows: groups of 4 and 3 pictures give 2 + 1
					// = 3. With day = 3 the scan stops here, while day = 4 opens another group. A
					// day of 0 or less stops at the first row and yields an empty list.
					if (lineCount >= day) {
						break;
					}
					group = new PicGroup();
					groupMap.put(dateStr, group);
				}
				group.groupId = dateStr;
				if (group.pics == null) {
					group.pics = new ArrayList<CirclePic>();
				}
				group.pics.add(p);
			}
			closeCursor(cursor);
			// The order of groups in the result follows HashMap iteration, not their dates. Only
			// the pictures inside each group are sorted, by c_time_s descending.
			for (Entry<String, PicGroup> groupIt : groupMap.entrySet()) {
				Collections.sort(groupIt.getValue().pics, new PicTimeComparator(this));
				result.add(groupIt.getValue());
			}
			return result;
		} 
		return null;
	}

	/**
	 * Returns every picture of the circle, ordered by c_time_s descending, or null when the query
	 * yields no cursor.
	 */
	public List<CirclePic> getPicsByCircle(String circleLocalId) {
		String selection1 = "circle_local_id = ? ";
		String [] value = new String [] { circleLocalId };
	    Cursor cursor = db.query("piclist", columns, selection1, value, null, null, " c_time_s desc");
	    List<CirclePic> picList = null;
		if (cursor != null) {
			picList = new ArrayList<CirclePic>();
			while (cursor.moveToNext()) {
				CirclePic p;
				long cId = cursor.getLong(idIndex);
				long id = cursor.getLong(picIdIndex);
				String opUserId = cursor.getString(opUserIdIndex);
				String sourceUrl = cursor.getString(sourceUrlIndex);
				String middleUrl = cursor.getString(middleUrlIndex);
				String smallUrl = cursor.getString(smallUrlIndex);
				String remark = cursor.getString(remarkIndex);
				String cTimeS = cursor.getString(timeIndex);
				int status = cursor.getInt(statusIndex);
				String msgId = cursor.getString(msgIdIndex);
				p = new CirclePic();
				p._id = cId;
				p.id = id;
				p.op_u_id = opUserId;
				p.pic_source_url = sourceUrl;
				p.pic_middle_url = middleUrl;
				p.pic_small_url = smallUrl;
				p.remark = remark;
				p.c_time_s = cTimeS;
				p.circle_local_id = circleLocalId;
				p.status = status;
				p.msg_id = msgId;
				// A row is skipped when list.contains, through CirclePic.equals, reports an equal
				// picture already listed.
				if (!picList.contains(p)) {
					picList.add(p);
				}
			}
			closeCursor(cursor);
		}
		return picList;
	}
	
	/**
	 * Removes every row sharing this p_id and posts no change notification.
	 */
	public void deletePicsByPicId( long picId) {
		String selection1 = "p_id = ? ";
		db.delete("piclist", selection1, new String [] {picId + ""});
	}
	
	public void updatePic(String localId,CirclePic p) {
		ContentValues values = new ContentValues();
		// Only fields that carry a value are written. A p.id of 0 and an empty URL, remark or time
		// each leave the stored value as it is, while status is always overwritten.
		if (p.id != 0) {
			values.put(columns[picIdIndex], p.id);
		}
		
		if (!TextUtils.isEmpty(p.pic_source_url)) {
			values.put(columns[sourceUrlIndex], p.pic_source_url);
		}
		
	
		if (!TextUtils.isEmpty(p.pic_middle_url)) {
			values.put(columns[middleUrlIndex], p.pic_middle_url);
		}
		
		if (!TextUtils.isEmpty(p.pic_small_url)) {
			values.put(columns[smallUrlIndex], p.pic_small_url);
		}
		if (!TextUtils.isEmpty(p.remark)) {
			values.put(columns[remarkIndex], p.remark);
		}
			
		if (!TextUtils.isEmpty(p.c_time_s)) {
			values.put(columns[timeIndex], p.c_time_s);
			// date_str is re-derived from the first ten characters of c_time_s, the key the group
			// queries bucket by. A non-empty c_time_s shorter than ten characters throws
			// StringIndexOutOfBoundsException before the update runs.
			values.put(columns[dateStrIndex], p.c_time_s.substring(0, 10));
		}
		values.put(columns[statusIndex], p.status);
		// Matches the row by its local _id, passed as a string, not by p_id.
		db.update("piclist", values, "_id = ? ", 
							new String [] {localId});
		notifyPicChanged();
	}
	
	public void savePics(List<CirclePic> picList,String circleLocalId) {
		// The whole batch is one transaction; an exception from substring leaves it unmarked, so
		// the batch is rolled back when the transaction ends.
		db.beginTransaction();
		try {
		for (CirclePic p : picList) {
			String timeStr = p.c_time_s;
			// The caller's own objects are marked with status 2 and remark "net" before insertion.
			// A null c_time_s throws here, as a short one does at the substring call. insertPic
			// still skips any non-zero p_id already stored.
			p.status = 2;
			p.remark = "net";
			insertPic(timeStr.substring(0,10), p, circleLocalId);
		}
		db.setTransactionSuccessful();		
		} finally {
		db.endTransaction();
		}
	}
	
	/**
	 * Applies the same filter as queryPicGroups and reports whether at least one row matches.
	 */
	public boolean hasMorePics(String circleLocalId,long pId) {
		
		String circleSelection = "circle_local_id = ? ";
		String [] args = new String [] {circleLocalId};
		if (pId != 0) {
			circleSelection += "and p_id < ? and p_id !=0";
			args = new String [] {circleLocalId,pId+""};
		}
		Cursor cursor = db.query("piclist", columns, circleSelection, args, null, null, " c_time_s desc");
		if (cursor != null && cursor.moveToNext()) {
			closeCursor(cursor);
			return true;
		}
		closeCursor(cursor);
		return false;
	}

	/**
	 * Maps rows the same way as getPicsByCircle, but filters on op_u_id across all circles, so
	 * circle_local_id is read from each row.
	 */
	public List<CirclePic> getPicsByOpUser(String opUserId) {
		String selection1 = "op_u_id = ? ";
		String [] value = new String [] { opUserId };
	    Cursor cursor = db.query("piclist", columns, selection1, value, null, null, " c_time_s desc");
	    List<CirclePic> picList = null;
		if (cursor != null) {
			picList = new ArrayList<CirclePic>();
			while (cursor.moveToNext()) {
				CirclePic p;
				long cId = cursor.getLong(idIndex);
				long id = cursor.getLong(picIdIndex);
				String newOpUserId = cursor.getString(opUserIdIndex);
				String sourceUrl = cursor.getString(sourceUrlIndex);
				String middleUrl = cursor.getString(middleUrlIndex);
				String smallUrl = cursor.getString(smallUrlIndex);
				String remark = cursor.getString(remarkIndex);
				String cTimeS = cursor.getString(timeIndex);
				String circleLocalId = cursor.getString(circleIdIndex);
				int status = cursor.getInt(statusIndex);
				String msgId = cursor.getString(msgIdIndex);
				p = new CirclePic();
				p._id = cId;
				p.id = id;
				p.op_u_id = newOpUserId;
				p.pic_source_url = sourceUrl;
				p.pic_middle_url = middleUrl;
				p.pic_small_url = smallUrl;
				p.remark = remark;
				p.c_time_s = cTimeS;
				p.circle_local_id = circleLocalId;
				p.status = status;
				p.msg_id = msgId;
				if (!picList.contains(p)) {
					picList.add(p);
				}
			}
			closeCursor(cursor);
		}
		return picList;
	}

	public void clearAll() {
		db.delete("piclist", null, null);
	}
	
	/**
	 * Passes a null projection, which fetches all columns; only whether a first row exists is
	 * used.
	 */
	public boolean hasPicWithPicId(long picId) {
		String selection = " p_id = ?" ;
		Cursor cursor = db.query("piclist", null, selection, new String [] {picId + ""}, null, null, null);
		boolean has = false;
		if (cursor != null && cursor.moveToFirst()) {
			has = true;
		}
		closeCursor(cursor);
		return has;
	}
	
	/**
	 * Uses the same filter as queryOlderPicGroups, so true means that method would return at least
	 * one picture. Unlike hasMorePics, a row with p_id 0 still passes a positive pId bound.
	 */
	public boolean hasMoreOlderPics(String opUserId,long pId) {
		String selection = "op_u_id = ? ";
		String [] value = new String [] { opUserId };
		if (pId != 0) {
			selection += "and p_id < ?";
			value = new String [] { opUserId,pId + ""};
		}
		Cursor cursor = db.query("piclist", columns, selection, value, null, null, " c_time_s desc");
		if (cursor != null && cursor.moveToNext()) {
			closeCursor(cursor);
			return true;
		}
		closeCursor(cursor);
		return false;
	}

	public List<PicGroup> queryOlderPicGroups(String opUserId, long pId) {
		String opUserSelection = "op_u_id = ? ";
		String [] args = new String [] {opUserId};
		if (pId != 0) {
			opUserSelection += "and p_id < ?";
			args = new String [] {opUserId,pId+""};
		}
		Cursor cursor  = db.query("piclist", columns, opUserSelection, args, null, null, " c_time_s desc");
		
		if (cursor != null) {
			List<PicGroup>result = new ArrayList<PicGroup>();
			Map<String,PicGroup> groupMap = new HashMap<String, PicGroup>();
			while(cursor.moveToNext()) {
				CirclePic p;
				String dateStr = cursor.getString(dateStrIndex);
				long cId = cursor.getLong(idIndex);
				long id = cursor.getLong(picIdIndex);
				String newOpUserId = cursor.getString(opUserIdIndex);
				String sourceUrl = cursor.getString(sourceUrlIndex);
				String middleUrl = cursor.getString(middleUrlIndex);
				String smallUrl = cursor.getString(smallUrlIndex);
				String remark = cursor.getString(remarkIndex);
				String cTimeS = cursor.getString(timeIndex);
				String circleLocalId = cursor.getString(circleIdIndex);
				int status = cursor.getInt(statusIndex);
				String msgId = cursor.getString(msgIdIndex);
				p = new CirclePic();
				p._id = cId;
				p.id = id;
				p.op_u_id = newOpUserId;
				p.pic_source_url = sourceUrl;
				p.pic_middle_url = middleUrl;
				p.pic_small_url = smallUrl;
				p.remark = remark;
				p.c_time_s = cTimeS;
				p.circle_local_id = circleLocalId;
				p.status = status;
				p.msg_id = msgId;
				PicGroup group ;
				if (groupMap.containsKey(dateStr)) {
					group = groupMap.get(dateStr);
				} else {
					// Collection stops at the first row of a sixth distinct date_str, so at most
					// five groups are returned. Pictures inside each group keep the cursor's
					// c_time_s descending order and are not re-sorted.
					if(groupMap.size() >= 5){
						break;
					}
					
					group = new PicGroup();
					groupMap.put(dateStr, group);
				}
				group.groupId = dateStr;
				if (group.pics == null) {
					group.pics = new ArrayList<CirclePic>();
				}
				group.pics.add(p);
			}
			closeCursor(cursor);
			for (Entry<String, PicGroup> groupIt : groupMap.entrySet()) {
				result.add(groupIt.getValue());
			}
			return result;
		} 
		return null;
	}

	/**
	 * Returns the first row the query yields with this msg_id, with no ORDER BY, or null when none
	 * matches. msg_id on the result is set from the argument.
	 */
	public CirclePic getPicByMsgId(String msgId) {
		CirclePic p = null;
		String selection = columns[msgIdIndex]+ " = ? " ;
		Cursor cursor = db.query("piclist", columns, selection, new String[]{msgId}, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			long cId = cursor.getLong(idIndex);
			long id = cursor.getLong(picIdIndex);
			String opUserId = cursor.getString(opUserIdIndex);
			String sourceUrl = cursor.getString(sourceUrlIndex);
			String middleUrl = cursor.getString(middleUrlIndex);
			String smallUrl = cursor.getString(smallUrlIndex);
			String remark = cursor.getString(remarkIndex);
			String cTimeS = cursor.getString(timeIndex);
			String circleLocalId = cursor.getString(circleIdIndex);
			int status = cursor.getInt(statusIndex);
			p = new CirclePic();
			p._id = cId;
			p.id = id;
			p.op_u_id = opUserId;
			p.pic_source_url = sourceUrl;
			p.pic_middle_url = middleUrl;
			p.pic_small_url = smallUrl;
			p.remark = remark;
			p.c_time_s = cTimeS;
			p.circle_local_id = circleLocalId;
			p.status = status;
			p.msg_id = msgId;
		}
		closeCursor(cursor);
		return p;
	}

	/**
	 * Deletes by local _id, unlike deletePicsByPicId, and posts no notification.
	 */
	public void deletePicById(long picId) {
		String selection = "_id = ? ";
		db.delete("piclist", selection, new String [] {picId + ""});
	}
	
	public void deletePicByMsgId(String msgId) {
		String selection = columns[msgIdIndex]+ " = ? ";
		db.delete("piclist", selection, new String [] {msgId});
		notifyPicChanged();
	}
}
