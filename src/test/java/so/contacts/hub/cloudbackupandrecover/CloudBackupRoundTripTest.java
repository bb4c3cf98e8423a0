package so.contacts.hub.cloudbackupandrecover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/**
 * Cloud backup and recovery through their own parts: CloudBackupContactFactory reads the contacts
 * provider, CloudBackupContactSender writes the backup file, zips it and PUTs it to the storage
 * URL (a server on 127.0.0.1); CloudRecoverContactReceiver GETs it back and unzips it, and
 * CloudRecoverContactFactory reads the contacts out of it again.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupRoundTripTest {

    /**
     * Names the column held by each slot of a row. FakeContacts finds a requested projection
     * column's slot by its position here, so a name missing from this array gives index -1 and the
     * query fails.
     */
    private static final String[] COLUMNS = {"raw_contact_id", "starred", "mimetype", "data1", "data2",
            "data3", "data4", "data5", "data6", "data15", "is_primary", "_id"};
    /**
     * These bytes must come back unchanged after the upload and the download.
     */
    private static final byte[] PHOTO = {1, 2, 3, 4, 5};

    /** Rows of the Data table; the raw contacts are the distinct ids. */
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private HttpServer server;
    /**
     * An AtomicReference because the handler writes it on the server's thread and later requests
     * read it.
     */
    private final AtomicReference<byte[]> stored = new AtomicReference<byte[]>();

    /**
     * data3 to data6 are always null. The last slot, _id, reuses rawId, so every row of one
     * contact shares the same _id.
     */
    private void row(long rawId, int starred, String mime, String data1, String data2, byte[] data15, int primary) {
        rows.add(new Object[] {rawId, starred, mime, data1, data2, null, null, null, null, data15, primary, rawId});
    }

    private class FakeContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The mode is chosen by URI prefix. RawContacts queries get one row per raw contact,
            // and every other URI reads Data rows.
            boolean raw = uri.toString().startsWith(ContactsContract.RawContacts.CONTENT_URI.toString());
            MatrixCursor c = new MatrixCursor(projection);
            Long last = null;
            for (Object[] r : rows) {
                if (raw) {
                    // Skips a row whose id equals the previous row's id. This works only because
                    // each contact's rows are added next to each other: 7,7,7,7,9,9 yields 7 then
                    // 9.
                    if (r[0].equals(last)) continue;
                    last = (Long) r[0];
                } else if (selection.contains("mimetype = ?") && !(args[1].equals(r[2]) && r[9] != null)) {
                    continue;
                }
                Object[] out = new Object[projection.length];
                // Copies the requested columns in the caller's projection order.
                for (int i = 0; i < projection.length; i++) {
                    out[i] = r[java.util.Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                c.addRow(out);
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * All writes fail, since the round trip only reads the provider.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }
        @Override public int delete(Uri uri, String s, String[] a) { throw new UnsupportedOperationException(); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { throw new UnsupportedOperationException(); }
    }

    @Before
    public void setUp() throws Exception {
        // Registering under the contacts authority routes the resolver's contacts queries to
        // FakeContacts.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new FakeContacts());
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/snapshot", exchange -> {
            byte[] answer = new byte[0];
            // A PUT body is read to the end and kept whole. Any other method answers with the last
            // stored bytes.
            if ("PUT".equals(exchange.getRequestMethod())) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) body.write(buf, 0, n);
                stored.set(body.toByteArray());
            } else {
                answer = stored.get();
            }
            // A length of -1 tells HttpServer that there is no body, which covers the empty answer
            // to a PUT. Any other answer is sent with its exact length.
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/snapshot";
    }

    /**
     * Polls for up to 20 s, idling the main looper every 10 ms so posted listener callbacks run.
     * One last idle after the loop delivers callbacks posted at the very end before the check.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void contactsBackedUpToTheServerComeBackFromIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final Handler main = new Handler(Looper.getMainLooper());
        // Contact 7 is starred, with a name, two phones (the first primary) and a photo. Contact 9
        // has a name and an email.
        row(7, 1, StructuredName.CONTENT_ITEM_TYPE, "Li Lei", null, null, 0);
        row(7, 1, Phone.CONTENT_ITEM_TYPE, "13800000001", "2", null, 1);
        row(7, 1, Phone.CONTENT_ITEM_TYPE, "010-6000", "1", null, 0);
        row(7, 1, Photo.CONTENT_ITEM_TYPE, null, null, PHOTO, 0);
        row(9, 0, StructuredName.CONTENT_ITEM_TYPE, "Han Meimei", null, null, 0);
        row(9, 0, Email.CONTENT_ITEM_TYPE, "han@example.org", "1", null, 0);

        // counts receives onContactCount and then onContactCountWithPhoto in call order, which is
        // why indexes 0 and 1 are checked below.
        final List<Integer> counts = new ArrayList<Integer>();
        final List<Integer> senderCodes = new ArrayList<Integer>();
        CloudBackupContactFactory factory = new CloudBackupContactFactory(context);
        factory.setListener(new CloudBackupContactFactory.ContactFactoryListener() {
            @Override public Handler getCallbackHandler() { return main; }
            @Override public void onContactFactoryResult(int errCode, String errDesp) { }
            @Override public void onContactCount(int n) { counts.add(n); }
            @Override public void onContactCountWithPhoto(int n) { counts.add(n); }
        });
        final CloudBackupContactSender sender = new CloudBackupContactSender(context);
        // The sender takes its contacts from the factory. The factory is started before the
        // sender.
        sender.setComebackContactFactory(factory);
        sender.setURL(url());
        sender.setListener(new CloudBackupContactSender.ContactSenderListener() {
            @Override public Handler getCallbackHandler() { return main; }
            @Override public void onContactSenderResult(int code, String message) { senderCodes.add(code); }
            @Override public void onContactWrite2FileCount(int c, boolean ce, int p, boolean pe) { }
        });
        factory.start();
        sender.start();
        waitFor(sender::isFinish);
        assertTrue(sender.isSuccess());
        // Exactly one result callback, with code 0.
        assertEquals("[0]", senderCodes.toString());
        assertEquals(2, (int) counts.get(0));   // raw contacts
        assertEquals(1, (int) counts.get(1));   // with a photo

        final List<Integer> receiverCodes = new ArrayList<Integer>();
        final CloudRecoverContactReceiver receiver = new CloudRecoverContactReceiver(context);
        receiver.setURL(url());
        receiver.setListener(new CloudRecoverContactReceiver.ContactReceiverListener() {
            @Override public void onContactReceiverResult(int code, String message) { receiverCodes.add(code); }
            @Override public Handler getCallbackHandler() { return main; }
        });
        receiver.start();
        waitFor(receiver::isFinish);
        assertEquals("[0]", receiverCodes.toString());

        CloudRecoverContactFactory recover = new CloudRecoverContactFactory(context);
        // Recovery reads the file that the receiver saved.
        recover.setSaveFileName(receiver.getSaveFileName());
        recover.start();
        List<Contact> read = new ArrayList<Contact>();
        // Each call takes up to 100 contacts. The loop ends only on an empty batch once the
        // factory is finished, so an empty batch while it is still reading just tries again.
        while (true) {
            List<Contact> batch = recover.eatContacts(100);
            if (batch.isEmpty() && recover.isFinish()) break;
            read.addAll(batch);
        }
        assertTrue(recover.isSuccess());
        // Three entries for two contacts. The photo comes back as its own entry of type
        // DATA_TYPE_BIG for raw contact 7, after both contacts.
        assertEquals(3, read.size());
        Contact li = read.get(0);
        assertEquals(7, li.getRaw_contact_id());
        assertEquals("Li Lei", li.getName());
        assertEquals(1, li.getStarred());
        assertEquals(2, li.getPhoneList().size());
        // Phone order is kept, so the first phone still has type "2" and is_primary 1.
        assertEquals("13800000001", li.getPhoneList().get(0).getData1());
        assertEquals("2", li.getPhoneList().get(0).getData2());
        assertEquals(1, li.getPhoneList().get(0).getIsPrimary());
        Contact han = read.get(1);
        assertEquals("Han Meimei", han.getName());
        assertEquals("han@example.org", han.getEmailList().get(0).getData1());
        Contact photo = read.get(2);
        assertEquals(Streamable.DATA_TYPE_BIG, photo.getDataType());
        assertEquals(7, photo.getRaw_contact_id());
        assertArrayEquals(PHOTO, photo.getPic());
    }
}
