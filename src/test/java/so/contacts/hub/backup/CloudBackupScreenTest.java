/*
 * Runs the backup screen against three pieces: a local HTTP server that plays both the app's
 * server and the upload store, a fake contacts provider holding two raw contacts, and a
 * CloudBackupService instance bound in process. The server handler records each JSON post by
 * action code, and keeps the PUT body. This lets the tests check what the service sent once the
 * screen's status line reaches its final text. One test checks a completed backup's report and zip
 * contents; the other swaps in a refusing completion reply and expects the failure text and the
 * server's remark.
 */
package so.contacts.hub.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static so.contacts.hub.TestApp.waitFor;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.service.CloudBackupService;
import so.contacts.hub.ui.cloudbackup.CloudBackupActivity;
import so.contacts.hub.widget.CommonDialog;

/**
 * Cloud backup as the user starts it: the backup screen shows the cloud's snapshot state, the
 * start button asks for confirmation, the backup service asks the app's server (on 127.0.0.1) for
 * an upload URL, reads the contacts, PUTs the zipped backup there, reports completion with the
 * counts, and the screen says it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupScreenTest {

    /**
     * Started for each test and stopped in tearDown.
     */
    private LocalAppServer server;
    /**
     * Holds the latest JSON post for each action code. It is written on the server's threads,
     * hence a concurrent map.
     */
    private final Map<String, JsonObject> posts = new ConcurrentHashMap<String, JsonObject>();
    /**
     * Holds the body of the last PUT, the uploaded zip. It is volatile because the server thread
     * writes it and the test thread reads it.
     */
    private volatile byte[] uploaded;
    /**
     * The answer to the completion post (action 100004). The refusal test replaces it before
     * starting the backup.
     */
    private volatile String completeReply = "{\"ret_code\":\"0000\"}";

    /**
     * The only column names the fake provider can serve. A projection naming any other column
     * makes indexOf return -1, and the row lookup then throws.
     */
    private static final String[] COLUMNS = {"_id", "raw_contact_id", "starred", "mimetype", "data1", "data2",
            "data3", "data4", "data5", "data6", "data15", "is_primary"};
    /**
     * Three data rows for two raw contacts, grouped by raw_contact_id: raw contact 1 has a name
     * and a phone, raw contact 2 only a name.
     */
    private static final Object[][] ROWS = {
            {1L, 1L, 0, StructuredName.CONTENT_ITEM_TYPE, "Li Lei", null, null, null, null, null, null, 0},
            {2L, 1L, 0, Phone.CONTENT_ITEM_TYPE, "13800000001", "2", null, null, null, null, null, 1},
            {3L, 2L, 0, StructuredName.CONTENT_ITEM_TYPE, "Han Meimei", null, null, null, null, null, null, 0}};

    /**
     * Answers contact queries from ROWS. Writes throw, so any attempt to change contacts fails the
     * test.
     */
    private static class FakeContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Raw-contact queries get one row per raw contact, with every requested column filled
            // with that contact's raw_contact_id.
            boolean raw = uri.toString().startsWith(ContactsContract.RawContacts.CONTENT_URI.toString());
            // A selection that filters by mimetype is answered empty, which is why the completion
            // post is expected to report zero pictures.
            boolean photos = selection != null && selection.contains("mimetype = ?");
            Object last = null;
            for (Object[] r : ROWS) {
                // Skipping a row whose raw_contact_id equals the previous one relies on ROWS being
                // grouped. Rows 1 and 2 share id 1, so a raw query yields ids 1 and 2, which makes
                // two contacts.
                if (photos || (raw && r[1].equals(last))) continue;
                last = r[1];
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column is looked up by name in COLUMNS, so data queries may
                    // ask for any subset of columns in any order.
                    out[i] = r[java.util.Arrays.asList(COLUMNS).indexOf(raw ? "raw_contact_id" : projection[i])];
                }
                c.addRow(out);
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }
        @Override public int delete(Uri uri, String s, String[] a) { throw new UnsupportedOperationException(); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { throw new UnsupportedOperationException(); }
    }

    @Before
    public void setUp() throws Exception {
        // The handler runs on the server's threads. It reads server.port() only once a request
        // arrives, which happens after start has returned and the field is set.
        server = LocalAppServer.start(exchange -> {
            byte[] body = LocalAppServer.readAll(exchange.getRequestBody());
            String answer = "";
            // A PUT is the upload itself; every other request is a JSON post keyed by its
            // action_code.
            if ("PUT".equals(exchange.getRequestMethod())) {
                uploaded = body;
            } else {
                JsonObject json = LocalAppServer.json(body);
                String action = json.get("action_code").getAsString();
                posts.put(action, json);
                if ("100002".equals(action)) {
                    // An empty snapshot list is the state in which startBackup expects the
                    // never-backed-up text.
                    answer = "{\"ret_code\":\"0000\",\"snapshotList\":[]}";
                } else if ("100001".equals(action)) {
                    // Points the upload at this same server, so the PUT comes back to this
                    // handler. The path must be echoed in the completion post.
                    answer = "{\"ret_code\":\"0000\",\"ok\":0,\"path\":\"u1/backup\",\"url\":\"http://127.0.0.1:"
                            + server.port() + "/store/u1\"}";
                } else {
                    answer = "100004".equals(action) ? completeReply : "{\"ret_code\":\"0000\"}";
                }
            }
            LocalAppServer.reply(exchange, answer);
        });
        LocalAppServer.pointAppAt(server.url("/interface.s"));
        // Registered under the contacts authority, so contact queries from the app reach
        // FakeContacts.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new FakeContacts());
        Application app = RuntimeEnvironment.getApplication();
        CloudBackupService service = Robolectric.buildService(CloudBackupService.class).create().get();
        // Makes bindService for CloudBackupService connect to this instance's binder, so the
        // service runs inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudBackupService.class),
                service.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the backup from the screen once it shows that none was made; returns its status line. */
    private static TextView startBackup(CloudBackupActivity activity) throws Exception {
        final TextView status = (TextView) activity.findViewById(R.id.cloud_backup_tip_status);
        final String never = activity.getString(R.string.cloud_backup_never);
        // Waiting for the never text ensures the snapshot request has been answered before the
        // start button is pressed.
        waitFor(() -> never.equals(status.getText().toString()));

        activity.findViewById(R.id.cloud_backup_start_button).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        return status;
    }

    @Test
    public void backupUploadsTheContactsAndReportsIt() throws Exception {
        CloudBackupActivity activity = Robolectric.buildActivity(CloudBackupActivity.class).setup().get();
        final TextView status = startBackup(activity);
        // The done text is formatted with 2, the number of raw contacts FakeContacts reports.
        final String done = activity.getString(R.string.cloud_backup_done, 2);
        waitFor(() -> done.equals(status.getText().toString()));

        JsonObject complete = posts.get("100004");
        // The completion post repeats the path handed out with the upload URL, and counts 2
        // contacts and 0 pictures.
        assertEquals("u1/backup", complete.get("path").getAsString());
        assertEquals(2, complete.get("contactCount").getAsInt());
        assertEquals(0, complete.get("contactPicCount").getAsInt());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(uploaded));
        assertTrue(zip.getNextEntry() != null);
        // ISO-8859-1 maps every byte to one character, so the ASCII names and number are found
        // whatever else the entry holds.
        String backup = new String(LocalAppServer.readAll(zip), "ISO-8859-1");
        assertTrue(backup.contains("Li Lei") && backup.contains("13800000001") && backup.contains("Han Meimei"));
    }

    @Test
    public void refusedCompletionIsShownAsAFailure() throws Exception {
        // A refusing reply whose error_remark is expected to reach the user as a toast.
        completeReply = "{\"ret_code\":\"5001\",\"error_remark\":\"备份不存在\"}";
        CloudBackupActivity activity = Robolectric.buildActivity(CloudBackupActivity.class).setup().get();
        final TextView status = startBackup(activity);
        final String failed = activity.getString(R.string.cloud_backup_failed);
        final String done = activity.getString(R.string.cloud_backup_done, 2);
        // Waiting for either final text lets a wrong outcome end the wait at once, so the
        // assertions below report it instead of a timeout.
        waitFor(() -> failed.equals(status.getText().toString()) || done.equals(status.getText().toString()));

        // The completion post was still sent; only its reply was refused.
        assertTrue(posts.containsKey("100004"));
        assertEquals(failed, status.getText().toString());
        assertEquals("备份不存在", ShadowToast.getTextOfLatestToast());
    }
}
