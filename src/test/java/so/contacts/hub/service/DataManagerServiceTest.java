/*
 * Drives DataManagerService under Robolectric with PhoneData, a content provider over one
 * in-memory SQLite database that is registered for both the contacts and the call log authorities.
 * setUp clears the DataManager singleton and the database, seeds one contact with one phone and
 * three calls, and then clears recorded broadcasts so awaitBroadcast counts only what the service
 * sends afterwards. Each test starts the service, waits for a stage broadcast, and then checks
 * DataManager's lists or the calls table. Inserting a row through the resolver raises a change
 * notification, and that is how the tests make the service react to a new call. SyncStatusResolver
 * lets the service's sync listener registration run.
 */
package so.contacts.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog.Calls;

import com.obvezo.core.bean.SnsUser;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.circle.RelationshipManager;
import so.contacts.hub.helper.ContactsUtils;

/**
 * The data service loads the phone's contacts (ContactsDBImpl) and the recent call log
 * (CallLogDBImpl) for DataManager and broadcasts each stage; calls from one number are one entry,
 * named after the contact; a new call in the call log reloads it, and a missed call gets the time
 * it rang (from the call popup's times).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataManagerServiceTest.SyncStatusResolver.class)
public class DataManagerServiceTest {

    /** Robolectric's resolver has no sync status listeners; the service registers one. */
    @Implements(android.content.ContentResolver.class)
    public static class SyncStatusResolver extends ShadowContentResolver {
        /**
         * Hands the callback back as its own handle and never notifies it, so the service's
         * registration succeeds but no sync status change ever reaches it.
         */
        @Implementation
        protected static Object addStatusChangeListener(int mask, android.content.SyncStatusObserver callback) {
            return callback;
        }

        /**
         * Accepts any handle and does nothing, matching the no-op registration above.
         */
        @Implementation
        protected static void removeStatusChangeListener(Object handle) {
        }
    }

    /** The phone's contacts and call log, as tables with the columns the app reads. */
    public static class PhoneData extends ContentProvider {
        /**
         * Static so the contacts and call log provider instances share one database, and so the
         * tests can seed and read it directly; setUp nulls it so each test gets fresh tables.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // The second provider registration finds the database already built and skips the
            // table creation, so both authorities see the same tables.
            if (db == null) {
                db = SQLiteDatabase.create(null);
                db.execSQL("create table raw_contacts(_id integer primary key, contact_id integer,"
                        + " deleted integer default 0, account_name text, account_type text, starred integer default 0,"
                        + " custom_ringtone text, display_name text, sort_key text, lookup text)");
                db.execSQL("create table data(_id integer primary key, raw_contact_id integer, mimetype text,"
                        + " data1 text, data2 text, data3 text, is_super_primary integer default 0)");
                // The view joins each data row to its raw contact, so one query returns a name or
                // phone row together with contact_id, display_name, sort_key and the other contact
                // columns.
                db.execSQL("create view view_data as select data._id as _id, raw_contact_id, mimetype, data1,"
                        + " data2, data3, is_super_primary, contact_id, account_name, account_type, starred,"
                        + " custom_ringtone, display_name, sort_key, lookup"
                        + " from data join raw_contacts on raw_contacts._id = data.raw_contact_id");
                db.execSQL("create table calls(_id integer primary key, number text, date long, duration text,"
                        + " type text, name text)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Routing is by authority only: the call_log authority reads calls, and every other
            // authority reads view_data, whatever the path.
            String table = "call_log".equals(uri.getAuthority()) ? "calls" : "view_data";
            return db.query(table, projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert lands in calls whatever the uri, which matches the tests because they
            // only insert call log rows.
            long id = db.insert("calls", null, values);
            // The change notification is what makes the service's call log observer reload or
            // adjust durations; without it the inserted call would go unseen.
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            // Updates also go to calls; the missed-call tests read back the duration the service
            // writes through this.
            return db.update("calls", v, s, a);
        }
    }

    private ContactsApp app;

    @Before
    public void setUp() {
        TestApp.forgetUserAndDatabases();
        // DataManager keeps a static instance; clearing it makes getInstance build one tied to
        // this test's app and service instead of a previous test's.
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        // Must be null before the providers are set up, so onCreate builds new tables instead of
        // keeping the database tearDown closed.
        PhoneData.db = null;
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PhoneData.class, "com.android.contacts");
        Robolectric.setupContentProvider(PhoneData.class, "call_log");
        SQLiteDatabase db = PhoneData.db;
        // Seeds contact 70, named Zhang San, whose sort key starts with z; below it gets a phone
        // row written with spaces.
        db.execSQL("insert into raw_contacts(_id, contact_id, display_name, sort_key, lookup)"
                + " values (7, 70, 'Zhang San', 'zhang san', 'lk7')");
        db.execSQL("insert into data(raw_contact_id, mimetype, data1, data2) values"
                + " (7, 'vnd.android.cursor.item/name', 'Zhang San', null),"
                + " (7, 'vnd.android.cursor.item/phone_v2', '138 0013 8000', '2')");
        // Two of the calls are the same number, once plain and once with +86 and spaces, and
        // should merge into one entry; the 10086 call at date 2000 falls between them in time.
        db.execSQL("insert into calls(number, date, duration, type) values"
                + " ('13800138000', 1000, '30', '1'), ('+86 138 0013 8000', 3000, '5', '2'),"
                + " ('10086', 2000, '0', '3')");
        // Drops broadcasts sent during setup, so awaitBroadcast's counts start from zero in each
        // test.
        shadowOf(app).clearBroadcastIntents();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and running the main looper between checks, about five
     * seconds in all, until at least count broadcasts with the action have been sent; because
     * every matching broadcast since setUp is counted, asking for 2 waits for a reload after the
     * first load.
     */
    private void awaitBroadcast(String action, int count) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            int n = 0;
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    n++;
                }
            }
            if (n >= count) {
                return;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no broadcast " + action);
    }

    @After
    public void tearDown() {
        PhoneData.db.close();
    }

    @Test
    public void loadsContactsAndCallLogAndReloadsOnNewCall() throws Exception {
        DataManagerService service = Robolectric.buildService(DataManagerService.class).create().get();
        DataManager dm = DataManager.getInstance(app);
        // The service hands itself to the DataManager singleton on create, which is why setUp
        // clears the old singleton.
        assertSame(service, dm.mDataManagerService);
        awaitBroadcast(DataManagerService.contactsInitedAction, 1);
        awaitBroadcast(DataManagerService.callLogInitedAction, 1);

        List<ContactsBean> contacts = dm.getContactsAll();
        assertEquals(1, contacts.size());
        assertEquals("Zhang San", contacts.get(0).getDisplay_name());
        // The sort key 'zhang san' is expected to come back as its upper-case first letter, 'Z'.
        assertEquals("Z", contacts.get(0).getSortKey());
        // The stored '138 0013 8000' comes back with its spaces removed.
        assertEquals("13800138000", contacts.get(0).getPhonesList().get(0).getData1());

        List<String> keys = dm.getCallKeyList();
        Map<String, CallLog> logs = dm.getCallLogMap();
        // Three calls give two keys because the plain and +86 forms of Zhang San's number merge;
        // keys run newest first, so Zhang San (last call at 3000) comes before 10086 (2000).
        assertEquals(2, keys.size());
        CallLog zhang = logs.get(keys.get(0));
        // Count 2 and last date 3000 come from the merged calls at 1000 and 3000; the name comes
        // from matching the number to the contact.
        assertEquals(2, zhang.getCount());
        assertEquals("Zhang San", zhang.getName());
        assertEquals("3000", zhang.getLastdate());
        assertEquals("10086", logs.get(keys.get(1)).getNumber());

        ContentValues call = new ContentValues();
        call.put("number", "010 62345678");
        call.put("date", 4000L);
        call.put("duration", "12");
        call.put("type", "1");
        // The insert notifies the call_log observer, which reloads the log and sends
        // callLogInitedAction a second time.
        app.getContentResolver().insert(Calls.CONTENT_URI, call);
        // Advances the main looper clock by 20 ms, so tasks posted for the notification can run
        // before polling starts.
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        awaitBroadcast(DataManagerService.callLogInitedAction, 2);
        keys = dm.getCallKeyList();
        // The new number becomes a third entry, and at date 4000 it is the newest, so it comes
        // first.
        assertEquals(3, keys.size());
        assertNotNull(dm.getCallLogMap().get(keys.get(0)));
        assertTrue(dm.getCallLogMap().get(keys.get(0)).getNumber().startsWith("010"));
    }

    @Test
    public void missedCallGetsTheRingingTime() throws Exception {
        Robolectric.buildService(DataManagerService.class).create();
        awaitBroadcast(DataManagerService.callLogInitedAction, 1);
        // the popup showed from the first ring until the caller gave up
        PhoneService.lastShowTime = 10000;
        PhoneService.lastHideTime = 25500;
        // A missed call with duration 0: its insert fires the observer, which replaces the
        // duration with the ringing time, 25500 − 10000 = 15500 ms, expected as '15', that is
        // whole seconds rounded down.
        ContentValues call = new ContentValues();
        call.put("number", "13800138000");
        call.put("date", 5000L);
        call.put("duration", "0");
        call.put("type", String.valueOf(Calls.MISSED_TYPE));
        app.getContentResolver().insert(Calls.CONTENT_URI, call);
        ShadowLooper.idleMainLooper();
        Cursor c = PhoneData.db.rawQuery("select duration from calls where date = 5000", null);
        c.moveToFirst();
        assertEquals("15", c.getString(0));
        c.close();
        // Once used, the popup's show time is reset to 0, so it cannot be given to another call.
        assertEquals(0, PhoneService.lastShowTime);
    }

    @Test
    public void answeredCallLeavesAnOlderMissedCallAlone() throws Exception {
        // the answered call's ringing time must not go to the older missed call from 10086
        Robolectric.buildService(DataManagerService.class).create();
        awaitBroadcast(DataManagerService.callLogInitedAction, 1);
        // The same popup times as in the missed-call test, but this time the new call is answered
        // and carries its own duration of 12.
        PhoneService.lastShowTime = 10000;
        PhoneService.lastHideTime = 25500;
        ContentValues call = new ContentValues();
        call.put("number", "13800138000");
        call.put("date", 5000L);
        call.put("duration", "12");
        call.put("type", String.valueOf(Calls.INCOMING_TYPE));
        app.getContentResolver().insert(Calls.CONTENT_URI, call);
        ShadowLooper.idleMainLooper();
        // 10086 is the only missed call in the seed data, and its duration must stay '0'.
        Cursor c = PhoneData.db.rawQuery("select duration from calls where number = ?", new String[] {"10086"});
        c.moveToFirst();
        assertEquals("0", c.getString(0));
        c.close();
    }

    @Test
    public void linkingAnSnsAccountBeforeAnyRelationshipLinksTheContact() throws Exception {
        Robolectric.buildService(DataManagerService.class).create();
        // Waiting for the SNS stage also means the contacts are loaded before getContactsAll is
        // read.
        awaitBroadcast(DataManagerService.snsContactsInitedAction, 1);
        DataManager dm = DataManager.getInstance(app);
        SnsUser account = new SnsUser();
        account.s_id = "1001";
        account.sns_id = 1;
        account.setName("SinaUser1");
        // Links the only contact to Sina account 1001 through the CRC of its phone number, with no
        // relationships held before.
        new RelationshipManager(app).addRelationship(app, dm.getContactsAll().get(0), new RelationshipBean(account),
                Collections.singletonList(ContactsUtils.phoneCrc32("13800138000")));
        // The SNS map, keyed by the account's s_id, must now hold that contact.
        assertEquals("Zhang San", dm.getSnsContactsMap().get("1001").getDisplay_name());
    }
}
