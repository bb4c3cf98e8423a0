package so.contacts.hub.friendupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.friendupdate.FriendUpdateActivity;

/**
 * Friend updates: with contact matching on, the screen fetches the updates from the app's server
 * (20009, on 127.0.0.1), keeps those that concern a phone contact, and shows them under the
 * contact's name: who joined (type 1) and who has a new photo (type 3), each with its count.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendUpdateListTest {

    private HttpServer server;
    private volatile String updates;

    @Before
    public void setUp() throws Exception {
        for (String f : new String[] {"user", "databaseHelper", "circleDBHelper"}) {
            ReflectionHelpers.setStaticField(Config.class, f, null);
        }
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) body.write(buf, 0, n);
            String text = body.toString("UTF-8");
            if (!text.startsWith("{")) {
                text = URLDecoder.decode(text.substring(text.indexOf('=') + 1), "UTF-8");
            }
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            String answer = "20009".equals(json.get("action_code").getAsString()) ? updates : "{\"ret_code\":\"0000\"}";
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/interface.s";
        final Resources base = RuntimeEnvironment.getApplication().getResources();
        final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.server_url ? url : super.getString(id);
            }
        };
        Config.mContext = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A phone contact as the contacts loader indexes it; returns its number's summary. */
    private static String contact(Map<String, Map<Integer, String>> bySummary, Map<String, ObjectItem> byPhone,
            int rawId, String name, String phone) {
        String formatted = ContactsUtils.formatPhoneNumber(phone);
        String summary = ContactsUtils.phoneCrc32(formatted);
        Map<Integer, String> ids = new HashMap<Integer, String>();
        ids.put(rawId, formatted);
        bySummary.put(summary, ids);
        ObjectItem item = new ObjectItem();
        item.setData1(name);
        item.setData2(String.valueOf(rawId));
        byPhone.put(formatted, item);
        return summary;
    }

    private static String text(View header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    @Test
    public void updatesOfPhoneContactsAreShownUnderTheirNames() throws Exception {
        Map<String, Map<Integer, String>> bySummary = new HashMap<String, Map<Integer, String>>();
        Map<String, ObjectItem> byPhone = new HashMap<String, ObjectItem>();
        String li = contact(bySummary, byPhone, 5, "Li Lei", "13800000001");
        String han = contact(bySummary, byPhone, 6, "Han Meimei", "13900000002");
        ContactsApp app = (ContactsApp) RuntimeEnvironment.getApplication();
        app.setIndexedLabels(bySummary);
        app.setObjectItems(byPhone);
        Config.getUser().enableContactMatch(true);
        updates = "{\"ret_code\":\"0000\",\"uuni_list\":["
                + "{\"id\":1,\"type\":1,\"mobile_summary\":\"" + li + "\",\"is_push\":0,\"c_time\":\"1\"},"
                + "{\"id\":2,\"type\":3,\"mobile_summary\":\"" + han + "\",\"is_push\":0,\"c_time\":\"2\"},"
                + "{\"id\":3,\"type\":1,\"mobile_summary\":\"12345\",\"is_push\":0,\"c_time\":\"3\"}]}";

        final FriendUpdateActivity a = Robolectric.buildActivity(FriendUpdateActivity.class,
                new Intent().putExtra("forward", true)).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.friendupdate_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getHeaderViewsCount() >= 2);

        View joined = list.getAdapter().getView(0, null, list);
        assertEquals(a.getString(R.string.friendupdate_contact_modify, "Li Lei"),
                text(joined, R.id.friendupdate_header_title_info));
        assertEquals("1", text(joined, R.id.friendupdate_header_update_count));
        View photo = list.getAdapter().getView(1, null, list);
        assertEquals("Han Meimei新增了头像", text(photo, R.id.friendupdate_header_title_info));
        assertEquals("1", text(photo, R.id.friendupdate_header_update_count));
    }
}
