/*
 * Stands in for the system call log as a ContentProvider over one in-memory SQLite table. add and
 * count are helpers for the tests, and query, insert, delete and update pass their arguments
 * straight to the table. The Uri is ignored, so every path under the authority reaches the same
 * table.
 */
package so.contacts.hub.dialer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The system call log for the tests: one SQLite table "calls" with the columns the app reads. */
public class CallLogProvider extends ContentProvider {

    /**
     * Set in onCreate; package-private so tests in this package can reach it.
     */
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider instance starts with an empty
        // table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, type INTEGER, number TEXT, date INTEGER,"
                + " duration INTEGER, name TEXT, new INTEGER DEFAULT 0, is_read INTEGER DEFAULT 0)");
        return true;
    }

    public void add(int id, int type, String number, long date, String name) {
        // Every added call gets a duration of 30, and new and is_read keep their default of 0.
        db.execSQL("INSERT INTO calls (_id, type, number, date, duration, name) VALUES (?,?,?,?,?,?)",
                new Object[] {id, type, number, date, 30, name});
    }

    public int count() {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM calls", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("calls", projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the Uri; SQLiteDatabase.insert returns -1 when the insert
        // fails.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("calls", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("calls", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("calls", values, selection, args);
    }
}
