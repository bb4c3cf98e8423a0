/*
 * Writes an old-version database file by hand, stamps its version and closes it, then lets the
 * helper from Config open it so the upgrade runs. Checks go through the helper's DAOs and through
 * raw queries on sqlite_master and on the new columns. The contacts test covers data moved out of
 * the stored netinfo JSON and the tables added since. The circle test covers the message columns
 * added to circle_list and piclist.
 */
package so.contacts.hub.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.BirthdayBean;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.core.Config;

/**
 * An update of the app opens the databases of an earlier version: the contacts table keeps its
 * rows and gets the names and birthdays from the stored server info, the tables added later are
 * there, and the circle tables take the new message columns.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    private ContactsApp app;

    @Before
    public void setUp() {
        TestApp.forgetUserAndDatabases();
        app = (ContactsApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Creating the file at the path the app uses, with an older version number, makes the helper
     * upgrade an existing database instead of creating a new one.
     */
    private SQLiteDatabase oldDatabase(String name, int version) {
        app.getDatabasePath(name).getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name), null);
        db.setVersion(version);
        return db;
    }

    /**
     * A matching sqlite_master row means the table exists; the finally block closes the cursor
     * even if moveToFirst throws.
     */
    private static boolean hasTable(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[] {table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    @Test
    public void contactsDatabaseOfVersion182IsUpgraded() {
        SQLiteDatabase old = oldDatabase("putao.db", 182);
        old.execSQL("CREATE TABLE contactsdb (contact_id TEXT PRIMARY KEY, room_list TEXT, netinfo TEXT,"
                + " image_url_list TEXT, head_image_status INTEGER)");
        // Row 11 holds a netinfo contact with a name and a birthday in milliseconds, while row 12
        // holds an empty object, so exactly one birthday comes out of the upgrade.
        old.execSQL("insert into contactsdb(contact_id, netinfo, head_image_status) values"
                + " ('11', '{\"contacts\":[{\"name\":\"Li Si\",\"birthday_l\":631152000000}]}', 1),"
                + " ('12', '{}', 0)");
        // The handle is closed so the helper opens the file afresh and sees version 182.
        old.close();

        PutaoDbHelper helper = Config.getDatabaseHelper();
        List<BirthdayBean> birthdays = helper.getContactDao().getBirthdays();
        assertEquals(1, birthdays.size());
        assertEquals("11", birthdays.get(0).getRaw_contact_id());
        assertEquals("Li Si", birthdays.get(0).getContact_name());
        // The head image status of the old row is kept.
        assertEquals(1, helper.getContactDao().getHeadImageStatus("11"));
        SQLiteDatabase db = helper.getReadableDatabase();
        // After the upgrade the file is at version 186.
        assertEquals(186, db.getVersion());
        for (String table : new String[] {"wechat", "forced_app", "friendupdatedb"}) {
            assertTrue(table, hasTable(db, table));
        }
    }

    @Test
    public void circleDatabaseOfVersion2IsUpgraded() {
        SQLiteDatabase old = oldDatabase("ptcircle", 2);
        old.execSQL("CREATE TABLE circle_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, circle_local_jid TEXT,"
                + " circle_jid TEXT, circle_name TEXT, create_time LONG, circle_members TEXT, circle_config TEXT,"
                + " circle_icon_path TEXT, circle_icon_url TEXT, unread_msg_total INTEGER default 0,"
                + " last_msg_content TEXT, last_msg_date LONG, last_msg_type INTEGER, last_msg_user TEXT,"
                + " circle_status INTEGER, status_mark TEXT, is_new INTEGER)");
        old.execSQL("CREATE TABLE piclist (_id INTEGER PRIMARY KEY AUTOINCREMENT, date_str TEXT, p_id LONG,"
                + " op_u_id TEXT, pic_source_url TEXT, pic_middle_url TEXT, pic_small_url TEXT, remark TEXT,"
                + " c_time_s TEXT, circle_local_id TEXT, status INTEGER)");
        // One circle row, looked up by its jid after the upgrade.
        old.execSQL("insert into circle_list(circle_local_jid, circle_jid, circle_name) values ('5', 'r1@conf', 'Team')");
        old.close();

        PtCircleDbHelper helper = Config.getCircleDBHelper();
        CircleDao dao = helper.getCircleDao();
        assertEquals("Team", dao.loadByJid("r1@conf").getCircle_name());
        MsgInfo msg = new MsgInfo();
        msg.setMsg_circle_jid("r1@conf");
        msg.setMsg_user_jid("u2");
        msg.setMsg_content("hi");
        msg.setMsg_time(5000);
        msg.setMsg_status(2);
        // Writing a message with status 2 and time 5000 touches the new columns; getUnreadTotals
        // then reads {1, 1}.
        dao.updateLastMsg(msg, false);
        assertArrayEquals(new int[] {1, 1}, dao.getUnreadTotals());
        // These columns exist only after the upgrade, and they hold the message's status and time.
        Cursor c = helper.getReadableDatabase().rawQuery(
                "select last_msg_status, last_success_msg_time from circle_list where circle_jid = ?",
                new String[] {"r1@conf"});
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        assertEquals(5000, c.getLong(1));
        c.close();
        // the pictures table has the message column now
        helper.getReadableDatabase().rawQuery("select msg_id from piclist", null).close();
    }
}
