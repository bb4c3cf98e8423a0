/*
 * Backs the com.android.contacts authority in tests with an in-memory SQLite database. Every
 * ContentProvider call maps the Uri to a table with table(); when the Uri ends in an id, where()
 * narrows the selection to that row. Tests in this package use db directly to seed rows and read
 * them back, and dataRows() renders the data table as strings for assertions.
 */
package so.contacts.hub.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The system contacts store for the tests: the groups and data tables in SQLite, addressed by the
 * first path segment of the Uri (content://com.android.contacts/groups, .../data).
 */
public class ContactsProviderFake extends ContentProvider {

    /**
     * Package-private so the tests can seed and read tables directly; it is set in onCreate.
     */
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) gives an in-memory database, so each provider instance starts with empty
        // tables.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, account_name TEXT,"
                + " account_type TEXT, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT,"
                + " photo_id INTEGER DEFAULT 0, lookup TEXT)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT,"
                + " deleted INTEGER DEFAULT 0)");
        // data also holds the raw contact's and contact's columns that the Data view joins in
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB, contact_id INTEGER, account_type TEXT,"
                + " account_name TEXT, display_name TEXT, sort_key TEXT, lookup TEXT, starred INTEGER DEFAULT 0,"
                + " custom_ringtone TEXT, is_super_primary INTEGER DEFAULT 0)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + Long.parseLong(uri.getPathSegments().get(1));
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The projection, args and order pass straight through, with no grouping.
        return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // "_id" as the null-column hack lets empty values still insert a row. The returned Uri
        // ends in the new row id, or -1 when SQLite rejects the insert.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), "_id", values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    /** The data rows in order: "raw id, mimetype's last part, data1[, data2]". */
    List<String> dataRows() {
        List<String> rows = new ArrayList<String>();
        Cursor c = db.rawQuery("SELECT raw_contact_id, mimetype, data1, data2 FROM data ORDER BY _id", null);
        while (c.moveToNext()) {
            String mime = c.getString(1);
            // A row (1, vnd.android.cursor.item/phone_v2, 13600000000, 2) becomes "1 phone_v2
            // 13600000000 2"; a null data2 drops the last part.
            rows.add(c.getInt(0) + " " + mime.substring(mime.lastIndexOf('/') + 1) + " " + c.getString(2)
                    + (c.isNull(3) ? "" : " " + c.getString(3)));
        }
        c.close();
        return rows;
    }
}
