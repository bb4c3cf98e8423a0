/*
 * Runs SyncService in Robolectric against a local fake server. For action 20006 the server records
 * the checksum list of every reported contact and answers with reportAnswer; for action 20002 it
 * answers with snsAnswer. Both answers are volatile fields that a test can swap between syncs.
 * setUp wipes the stored user, the databases and the DataManager and SyncSettings singletons, then
 * sets the user's token and config fields. Every started service controller is kept in services so
 * tearDown can destroy it before the server stops, and sync treats a new sync_completion broadcast
 * as the end of a run.
 */
package so.contacts.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.obvezo.core.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.LocalAppServer;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.service.sync.SyncSettings;

/**
 * The contacts sync (SyncService, type 3): the numbers of the contacts go to the app's server
 * (here on 127.0.0.1) as checksums, numbers reported once are not reported again, and a report
 * the server refuses leaves the task pending for the next sync; a finished sync is recorded. The relationship sync (type 1)
 * keeps the SNS accounts the server finds for the contacts' numbers and gives the contacts their SNS avatars.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsReportSyncTest {

    private LocalAppServer server;
    /**
     * One entry per 20006 request, holding the checksums of all its contacts in request order;
     * written on the server thread and read on the test thread.
     */
    private final List<List<String>> reports = new CopyOnWriteArrayList<List<String>>();
    /**
     * Volatile because the server thread reads these answers while the test changes them between
     * syncs.
     */
    private volatile String reportAnswer = "{\"ret_code\":\"0000\"}";
    private volatile String snsAnswer = "{\"ret_code\":\"0000\"}";
    private ContactsApp app;
    private final List<ServiceController<SyncService>> services = new ArrayList<ServiceController<SyncService>>();

    @Before
    public void setUp() throws Exception {
        // The singletons are nulled so their next use builds them fresh for this test instead of
        // carrying state over from the previous one.
        TestApp.forgetUserAndDatabases();
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        ReflectionHelpers.setStaticField(SyncSettings.class, "instance", null);
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        server = LocalAppServer.startAnswering(json -> {
            String answer = "{\"ret_code\":\"0000\"}";
            if ("20006".equals(json.get("action_code").getAsString())) {
                List<String> sums = new ArrayList<String>();
                for (com.google.gson.JsonElement contact : json.getAsJsonArray("contacts")) {
                    JsonArray list = contact.getAsJsonObject().getAsJsonArray("mobile_summary_list");
                    for (com.google.gson.JsonElement s : list) {
                        sums.add(s.getAsString());
                    }
                }
                reports.add(sums);
                answer = reportAnswer;
            } else if ("20002".equals(json.get("action_code").getAsString())) {
                answer = snsAnswer;
            }
            return answer;
        });
        LocalAppServer.pointAppAt(server.url("/SERVER/interface.s"));
        Config.getUser().token = "tok";
        Config.getUser().is_enable_config = 1;
        Config.getUser().friend_update_number = 0;
        // the daily sync timer counts as set, so no timer thread outlives the test
        SyncSettings.getInstance().setSyncTimer(true);
    }

    @After
    public void tearDown() {
        // each sync service waits for its sync thread when it goes, so none outlives the test
        for (ServiceController<SyncService> service : services) {
            service.destroy();
        }
        server.stop();
    }

    private static ContactsBean contact(String name, String... numbers) {
        ContactsBean c = new ContactsDBImpl();
        c.setDisplay_name(name);
        List<ObjectItem> phones = new ArrayList<ObjectItem>();
        for (String number : numbers) {
            ObjectItem phone = new ObjectItem();
            phone.setData1(number);
            phones.add(phone);
        }
        c.setPhonesList(phones);
        return c;
    }

    /**
     * Counts completion broadcasts first, then polls up to 500 times at 10 ms, about five seconds,
     * idling the main looper each round so work posted to it can run. Comparing against the
     * earlier count lets one test run several syncs; the assertion fails if no new completion
     * appeared.
     */
    private void sync() throws Exception {
        int before = completions();
        Intent start = new Intent(app, SyncService.class).putExtra("SyncType", 3);
        services.add(Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1));
        for (int i = 0; i < 500 && completions() == before; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(completions() > before);
    }

    /**
     * Counts over every broadcast the application has sent so far, since the shadow keeps the
     * whole history.
     */
    private int completions() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("sync_completion".equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void reportsNewNumbersOnceAndKeepsRefusedTaskPending() throws Exception {
        app.setContactList(Arrays.asList(contact("Ann", "13800138000", "13900139000")));
        sync();
        assertEquals(1, reports.size());
        // Compared as sorted sets, so the order in which the two numbers were reported does not
        // matter.
        Set<String> expected = new TreeSet<String>(Arrays.asList(ContactsUtils.phoneCrc32("13800138000"),
                ContactsUtils.phoneCrc32("13900139000")));
        assertEquals(expected, new TreeSet<String>(reports.get(0)));
        // Passing the whole backup text as the assertion message shows the file's content when a
        // checksum is missing from it.
        String backup = FileUtils.readFile(app, FileUtils.getBackupFile(app));
        for (String sum : expected) {
            assertTrue(backup, backup.contains(sum));
        }
        assertTrue(SyncSettings.getInstance().getUncompleteTasks().isEmpty());
        // a finished sync is kept, so the daily sync check takes over from here
        for (int i = 0; i < 100 && !SyncSettings.getInstance().isSyncState(); i++) {
            Thread.sleep(10);
        }
        // Checked only after polling for up to about a second, because the sync state may be saved
        // after the completion broadcast.
        assertTrue(SyncSettings.getInstance().isSyncState());

        // a new contact: only its number goes; the server refuses it, so the sync stays pending
        app.setContactList(Arrays.asList(contact("Ann", "13800138000", "13900139000"),
                contact("Bob", "13700137000")));
        // Set just before the second sync, so only that report is refused.
        reportAnswer = "{\"ret_code\":\"9001\"}";
        sync();
        // Only the newest request is checked: it holds the new contact's number alone, so the two
        // numbers already reported were not sent again.
        assertEquals(Arrays.asList(ContactsUtils.phoneCrc32("13700137000")), reports.get(reports.size() - 1));
        // The refused report leaves exactly one pending task name behind.
        assertEquals(Arrays.asList("SyncTask3"), SyncSettings.getInstance().getUncompleteTasks());
    }

    @Test
    public void snsAccountsFoundForContactNumbersAreKept() throws Exception {
        String sum = ContactsUtils.phoneCrc32("13800138000");
        ContactsBean ann = contact("Ann", "13800138000");
        ann.setRaw_contact_id(7);
        app.setContactList(Arrays.asList(ann));
        // The contact is registered three ways: in the list, by raw contact id 7, and in the
        // indexed labels, which map its checksum to id 7 and its number.
        java.util.Map<Integer, ContactsBean> byId = new java.util.HashMap<Integer, ContactsBean>();
        byId.put(7, ann);
        app.setContactsById(byId);
        java.util.Map<String, java.util.Map<Integer, String>> labels = new java.util.HashMap<String, java.util.Map<Integer, String>>();
        java.util.Map<Integer, String> numbers = new java.util.HashMap<Integer, String>();
        numbers.put(7, "13800138000");
        labels.put(sum, numbers);
        app.setIndexedLabels(labels);
        // Ann in the system contacts, without a photo; her SNS avatar is served on 127.0.0.1.
        Robolectric.setupContentProvider(so.contacts.hub.contacts.ContactsProviderFake.class, "com.android.contacts");
        android.content.ContentValues phone = new android.content.ContentValues();
        phone.put("raw_contact_id", 7);
        phone.put("mimetype", android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put("data1", "13800138000");
        app.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, phone);
        // These bytes are only compared byte for byte with the stored photo, so four of them are
        // enough.
        final byte[] avatar = {(byte) 0x89, 'P', 'N', 'G'};
        // A second server replies with the same bytes to any request; the avatar URL in the answer
        // points at it.
        LocalAppServer avatars = LocalAppServer.start(exchange -> LocalAppServer.reply(exchange, avatar));
        // The answer has two entries. The first carries the contact's checksum and a relation on
        // sns 1 with a name and an avatar URL. The second carries a summary no contact has and a
        // relation on sns 2; it must still be stored, because the later lookup of t9 reads its
        // mobile.
        snsAnswer = "{\"ret_code\":\"0000\",\"sns_contact_list\":[{\"mobile_summary\":\"" + sum + "\",\"is_reg\":1,"
                + "\"relations\":[{\"sns_id\":1,\"s_id\":\"w1\",\"sns_name\":\"ann_w\","
                + "\"avatar_img_url\":\"" + avatars.url("/a.png") + "\"}]},"
                + "{\"mobile_summary\":\"unknown\",\"relations\":[{\"sns_id\":2,\"s_id\":\"t9\"}]}]}";

        Intent start = new Intent(app, SyncService.class).putExtra("SyncType", 1);
        services.add(Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1));
        so.contacts.hub.businessbean.RelationshipBean kept = null;
        // Polls for up to about five seconds, idling the main looper, until the relation for w1
        // exists and has the contact's number filled in.
        for (int i = 0; i < 500; i++) {
            kept = Config.getDatabaseHelper().getRelationshipDao().findBySnsId("w1");
            if (kept != null && "13800138000".equals(kept.mobile)) {
                break;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("13800138000", kept.mobile);
        assertEquals(sum, kept.mobile_summary);
        assertEquals("ann_w", kept.sns_name);
        assertEquals(1, kept.sns_type);
        // a number that is no contact's gets no relation
        assertEquals(null, Config.getDatabaseHelper().getRelationshipDao().findBySnsId("t9").mobile);
        // Polled for up to about three seconds, since the time for index 0 is recorded by the
        // running sync.
        for (int i = 0; i < 300 && SyncSettings.getInstance().getLastSyncRelationshipTime(0) == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(SyncSettings.getInstance().getLastSyncRelationshipTime(0) > 0);
        // Ann's photo is now her SNS avatar.
        byte[] photo = null;
        // Queries every 10 ms, up to 300 times, for a photo row of raw contact 7; data15 is the
        // column that holds a photo row's image bytes.
        for (int i = 0; i < 300 && photo == null; i++) {
            android.database.Cursor c = app.getContentResolver().query(android.provider.ContactsContract.Data.CONTENT_URI,
                    new String[] {"data15"}, "raw_contact_id=7 AND mimetype=?",
                    new String[] {android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null);
            photo = c.moveToFirst() ? c.getBlob(0) : null;
            c.close();
            Thread.sleep(10);
        }
        avatars.stop();
        assertTrue(Arrays.equals(avatar, photo));
    }
}
