/*
 * Checks the path from an incoming SMS to the code the app keeps. SmsProvider serves the SMS store
 * under the authority "sms", and each insert notifies observers of its URI. The app's observer
 * then reads the newest matching row after a delay and stores the code where getCurrentRoomJid
 * returns it. The test steps the main looper's clock to pin that delay between 2.9 and 3.1
 * seconds, then repeats the check with a mobile under verification.
 */
package so.contacts.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.contacts.hub.ContactsApp;

/**
 * A verification SMS comes in: the app (and PutaoSmsReceiver, on the SMS broadcast) watches the SMS
 * store, and three seconds after it changes the code of the newest SMS from the service numbers (or, while a mobile is being
 * verified, from that mobile) is handed to the app for the verification screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsVerificationCodeTest {

    /** The phone's SMS store, as a table with the columns the app reads. */
    public static class SmsProvider extends ContentProvider {
        /**
         * Static so that tearDown can close the database the provider instance opened. Each
         * setupContentProvider call replaces it with a new one.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so no SMS row outlives the test.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table sms(_id integer primary key, address text, body text, date long)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored and only projection, selection, arguments and order reach SQLite,
            // so the inbox URI and any other sms URI read the same table.
            return db.query("sms", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("sms", null, values);
            // This notification is what wakes the app's ContentObserver on the inbox URI. Without
            // it no code would ever be handed over.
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
            return 0;
        }
    }

    private ContactsApp app;

    @Before
    public void setUp() {
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
    }

    @After
    public void tearDown() {
        SmsProvider.db.close();
    }

    private void receive(String address, String body, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
    }

    @Test
    public void codeOfIncomingServiceSmsReachesApp() {
        // The broadcast goes out before any insert so the receiver has set up its observer when
        // the first SMS lands. Idling the looper delivers it.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
        receive("10086", "balance 12", 1000);
        // Of the two messages, this one has the later date (2000 against 1000), so it is the
        // newest, and 482913 is the code expected.
        receive("106900260123", "Your code is 482913, valid 30 min", 2000);
        // At 2.9 seconds after the inserts nothing has been handed over yet. The next 0.2 seconds
        // pass the three-second mark and the code appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(app.getCurrentRoomJid());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("482913", app.getCurrentRoomJid());

        // while a mobile is verified by SMS, its own message counts
        app.setCurrentCircleName("verify");
        app.setCurrentTag("13800138000");
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        // The sender carries a country prefix that the tag lacks, yet its code is expected, so the
        // mobile match must allow for that prefix.
        receive("+8613800138000", "5566 is your code", 3000);
        // 3.1 seconds covers the full delay for this second message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("5566", app.getCurrentRoomJid());
        // the SMS store is watched by one observer, however many SMS came in
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms/inbox")).size());
    }
}
