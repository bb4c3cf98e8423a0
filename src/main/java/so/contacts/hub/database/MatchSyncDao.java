/*
 * Stores mobile-number match results in the match_sync table and reads them back. A writable
 * database is opened once in the constructor, and every method uses that handle. insertAll runs
 * single-row inserts inside one transaction. queryAll reads rows newest first through
 * MatchSyncColumns.projection, and fromCursor maps each row by position. The bean fields cross
 * over between columns in both directions: s_id is stored in sns_id, and sns_id is stored in
 * sns_type.
 */
package so.contacts.hub.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.MobileMatchResultInfo;

public class MatchSyncDao{

    private SQLiteDatabase db;

    MatchSyncDao(PutaoDbHelper dbHelper) {
        // The database is opened here once and kept for the life of this object; no method reopens
        // or closes it.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * The match_sync table, with the columns of MatchSyncColumns.projection.
     */
    static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS match_sync (" + MatchSyncColumns._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, mobile TEXT, status INTEGER, sns_id TEXT,"
                + " sns_type INTEGER, sns_name TEXT, sns_avatar_url TEXT)";
    }
    
    // column indexes follow MatchSyncColumns.projection
    private MobileMatchResultInfo fromCursor(Cursor cursor) {
        MobileMatchResultInfo result = new MobileMatchResultInfo();
        // Positions follow the projection order, so index 2 is the sns_id text column and index 3
        // is the sns_type integer column. They land in s_id and sns_id, which mirrors how insert
        // writes them.
        result.mobile = cursor.getString(0);
        result.status = cursor.getInt(1);
        result.s_id = cursor.getString(2);
        result.sns_id = cursor.getInt(3);
        result.sns_name = cursor.getString(4);
        result.avatar_url = cursor.getString(5);
        return result;
    }
    
    public void deleteAll(){
        db.delete("match_sync", null, null);
    }
    
    public void insertAll(List<MobileMatchResultInfo> results) {
        try {
            // The transaction begins before the empty check. The early return for null or empty
            // input still passes through finally, so the transaction is always ended.
            db.beginTransaction();
            if (results == null || results.isEmpty())
                return;

            for (MobileMatchResultInfo mobileMatchResultInfo : results) {
                insert(mobileMatchResultInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Success is marked even after a caught exception, so rows inserted before a failure
            // are still committed.
            db.setTransactionSuccessful();
            db.endTransaction();

        }

    }
    
    public void insert(final MobileMatchResultInfo result) {
        ContentValues values = new ContentValues();
        values.put("mobile", result.mobile);
        // Every inserted row gets status 0 whatever the bean holds, so queryAll reads back 0 for
        // rows written here.
        values.put("status", 0);
        values.put("sns_avatar_url", result.avatar_url);
        values.put("sns_name", result.sns_name);
        values.put("sns_id", result.s_id);
        values.put("sns_type", result.sns_id);
        db.insert("match_sync", null, values);
    }
    
    public List<MobileMatchResultInfo> queryAll() {
        List<MobileMatchResultInfo> results = new ArrayList<MobileMatchResultInfo>();
        Cursor cursor = null;
        try {
            // Ordering by _id DESC returns the most recently inserted rows first.
            cursor = db.query("match_sync", MatchSyncColumns.projection, null, null, null, null, "_id DESC");
            while (cursor.moveToNext()) {
                MobileMatchResultInfo result = fromCursor(cursor);
                results.add(result);
            }
        } catch (Exception e) {
            // return what was read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }
}
