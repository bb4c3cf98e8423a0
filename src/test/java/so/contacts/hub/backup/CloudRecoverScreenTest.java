/*
 * Runs CloudBackupRecoverActivity end to end. setUp uses the app's own stream classes to build a
 * zipped backup holding one contact (raw id 7, a name and a phone) and a later photo block for the
 * same raw id. It starts a local server that answers GET with that file and answers posted JSON by
 * action_code, points server_url at it, registers a recording fake contacts provider and binds
 * CloudBackupService in-process. The test waits for the snapshot picker, clicks the first entry
 * and waits for the done text. It then checks the posted key, the single delete and that every
 * inserted data row belongs to the one new raw contact.
 */
package so.contacts.hub.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static so.contacts.hub.TestApp.waitFor;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.cloudbackupandrecover.Contact;
import so.contacts.hub.cloudbackupandrecover.Contacts;
import so.contacts.hub.cloudbackupandrecover.OutputStreamWithEndTag;
import so.contacts.hub.cloudbackupandrecover.Streamable;
import so.contacts.hub.cloudbackupandrecover.TypeItem;
import so.contacts.hub.service.CloudBackupService;
import so.contacts.hub.ui.cloudbackup.CloudBackupRecoverActivity;
import so.contacts.hub.widget.CommonDialog;

/**
 * Cloud recovery as the user runs it: the recover screen lists the cloud's snapshots (from the
 * app's server on 127.0.0.1), the user picks one, the server names its download URL, the backup
 * file is fetched and unzipped, the phone's contacts are replaced by the ones in it (a photo joins
 * the contact it was backed up with), and the screen says it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecoverScreenTest {

    private LocalAppServer server;
    private final Map<String, JsonObject> posts = new ConcurrentHashMap<String, JsonObject>();
    /**
     * Built in setUp before the server starts, then served unchanged to every GET.
     */
    private byte[] snapshot;
    /**
     * Data and raw contact inserts come from the app's threads while the test thread reads, hence
     * copy-on-write lists.
     */
    private final List<ContentValues> dataInserts = new CopyOnWriteArrayList<ContentValues>();
    private final List<String> deletes = new CopyOnWriteArrayList<String>();
    private final List<Long> rawInserts = new CopyOnWriteArrayList<Long>();

    /**
     * An inner class, so its calls write straight into the test's lists.
     */
    private class FakeContacts extends ContentProvider {
        /**
         * One counter serves both raw and data inserts. If the raw contact is inserted first it
         * gets 100 and its data rows 101, 102 and 103, and those rows must carry 100 as
         * raw_contact_id.
         */
        private long next = 100;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns an empty cursor, as if the phone held no contacts. A null
            // projection gets a single _id column because MatrixCursor needs column names.
            return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
        }
        /**
         * synchronized because next++ is not atomic; without it, concurrent inserts could get the
         * same id.
         */
        @Override public synchronized Uri insert(Uri uri, ContentValues values) {
            if (uri.toString().startsWith(ContactsContract.Data.CONTENT_URI.toString())) {
                // A Data URI insert keeps its values for the checks below; any other insert is
                // taken as a raw contact and its id recorded.
                dataInserts.add(values);
            } else {
                rawInserts.add(next);
            }
            return ContentUris.withAppendedId(uri, next++);
        }
        @Override public int delete(Uri uri, String s, String[] a) {
            // the phone's own contacts go before the snapshot's are written
            assertTrue(dataInserts.isEmpty());
            deletes.add(uri.getPath());
            // Records the path only and reports 0 rows deleted.
            return 0;
        }
        /**
         * Updates change nothing and report 0 rows.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    /** A backup file as the backup writes it: a block of contacts, one of photos, an end block, the end tag; zipped. */
    private static byte[] backupOf(Contact common, Contact photo) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        OutputStreamWithEndTag out = new OutputStreamWithEndTag(raw);
        // The photo contact goes in a block of its own after the common one, so recovery has to
        // join it to the earlier contact by raw_contact_id 7.
        new Contacts(new ArrayList<Contact>(java.util.Arrays.asList(common)), 0).writeToStream(out);
        new Contacts(new ArrayList<Contact>(java.util.Arrays.asList(photo)), 0).writeToStream(out);
        new Contacts(new ArrayList<Contact>(), 1).writeToStream(out);
        out.writeEndTag();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(zipped);
        zip.putNextEntry(new ZipEntry("backup"));
        zip.write(raw.toByteArray());
        zip.closeEntry();
        // Closing the ZipOutputStream writes the zip's central directory; without it the bytes are
        // not a complete zip.
        zip.close();
        return zipped.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        Contact li = new Contact();
        li.addDataType(Streamable.DATA_TYPE_COMMON);
        // Raw id 7 only links the two backed-up entries; the restored rows carry the id the
        // provider hands out.
        li.setRaw_contact_id(7);
        li.setName("Li Lei");
        // The phone's number and type "2" must come back as data1 and data2 (checked below).
        li.getPhoneList().add(new TypeItem("13800000001", "2", null, null, 1));
        Contact liPhoto = new Contact();
        liPhoto.addDataType(Streamable.DATA_TYPE_BIG);
        liPhoto.setRaw_contact_id(7);
        liPhoto.setPic(new byte[] {1, 2, 3});
        // Built before the server starts, so the first GET already serves it.
        snapshot = backupOf(li, liPhoto);

        server = LocalAppServer.start(exchange -> {
            byte[] body = LocalAppServer.readAll(exchange.getRequestBody());
            String answer = "";
            byte[] out;
            // A GET is answered with the zip bytes; the request body is read first in either case.
            if ("GET".equals(exchange.getRequestMethod())) {
                out = snapshot;
            } else {
                JsonObject json = LocalAppServer.json(body);
                String action = json.get("action_code").getAsString();
                posts.put(action, json);
                if ("100002".equals(action)) {
                    // The only snapshot has key 42, which must come back in the 100003 post
                    // (asserted below).
                    answer = "{\"ret_code\":\"0000\",\"snapshotList\":[{\"contactCount\":1,\"contactPicCount\":0,"
                            + "\"key\":42,\"date\":\"2026-12-01T10:00:00Z\",\"description\":\"phone\"}]}";
                } else if ("100003".equals(action)) {
                    // The url points back at this server, so the download arrives here as the GET
                    // above.
                    answer = "{\"ret_code\":\"0000\",\"url\":\"http://127.0.0.1:"
                            + server.port() + "/store/42\"}";
                } else {
                    answer = "{\"ret_code\":\"0000\"}";
                }
                out = answer.getBytes("UTF-8");
            }
            // The byte form of reply is used because a GET answer is the raw zip, not text.
            LocalAppServer.reply(exchange, out);
        });
        LocalAppServer.pointAppAt(server.url("/interface.s"));
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new FakeContacts());
        Application app = RuntimeEnvironment.getApplication();
        CloudBackupService service = Robolectric.buildService(CloudBackupService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudBackupService.class),
                service.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedSnapshotIsWrittenToTheContacts() throws Exception {
        final CloudBackupRecoverActivity activity =
                Robolectric.buildActivity(CloudBackupRecoverActivity.class).setup().get();
        // Waits until the latest dialog is a CommonDialog whose title is the select-snapshot text;
        // any other dialog shown before it does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ((CommonDialog) ShadowDialog.getLatestDialog()).getTitleTextView().getText().toString()
                        .equals(activity.getString(R.string.select_recover_snapshot)));
        CommonDialog picker = (CommonDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) picker.findViewById(R.id.list);
        // If the dialog has no view with id list, its window's views are searched for the first
        // ListView.
        if (list == null) {
            list = findList(picker.getWindow().getDecorView());
        }
        // Clicks row 0, the only snapshot the server listed.
        list.performItemClick(list.getChildAt(0), 0, 0);

        final TextView tip = (TextView) activity.findViewById(R.id.cloud_recover_status_tip);
        final String done = activity.getString(R.string.cloud_recover_done);
        waitFor(() -> done.equals(tip.getText().toString()));

        assertEquals(42, posts.get("100003").get("key").getAsLong());
        // Exactly one delete, on the raw_contacts path.
        assertEquals("[/raw_contacts]", deletes.toString());
        // one raw contact; its name, phone and (from the later photo block) photo all join it
        assertEquals(1, rawInserts.size());
        // The id the provider gave the one raw contact; every data row below must carry it.
        Long raw = rawInserts.get(0);
        boolean name = false, phone = false, photo = false;
        for (ContentValues v : dataInserts) {
            assertEquals(raw, v.getAsLong("raw_contact_id"));
            if (StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype"))) {
                // The flags are set with |=, so the rows may come in any order; the assert message
                // prints every insert.
                name |= "Li Lei".equals(v.getAsString("data1"));
            }
            if (Phone.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype"))) {
                phone |= "13800000001".equals(v.getAsString("data1")) && "2".equals(v.getAsString("data2"));
            }
            if (Photo.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype"))) {
                photo |= java.util.Arrays.equals(new byte[] {1, 2, 3}, v.getAsByteArray("data15"));
            }
        }
        assertTrue(dataInserts.toString(), name && phone && photo);
    }

    /**
     * Walks the view tree depth-first and returns the first ListView it meets, or null if there is
     * none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
