package so.contacts.hub.friendupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.ui.friendupdate.FriendUpdateActivity;
import so.contacts.hub.widget.CommonDialog;

/**
 * Friend updates rest on contact matching: the friend-update screen turns it on (the user's
 * setting is kept, the server is told "use contacts" 1 and a contacts sync starts) and, after a
 * confirmation, off again (the server is told 2); the button says what it will do next.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactMatchSwitchTest {

    private HttpServer server;
    private final List<String> useContacts = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(Config.class, "user", null);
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
            if ("00003".equals(json.get("action_code").getAsString())) {
                useContacts.add(json.get("is_use_contacts").getAsString());
            }
            byte[] out = "{\"ret_code\":\"0000\"}".getBytes("UTF-8");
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

    @Test
    public void matchingIsTurnedOnAndOff() throws Exception {
        Config.getUser().enableContactMatch(false);
        FriendUpdateActivity a = Robolectric.buildActivity(FriendUpdateActivity.class).setup().get();
        Button button = (Button) a.findViewById(R.id.friendupdate_status_button);
        assertEquals(a.getString(R.string.friendupdate_start_match), button.getText().toString());

        button.performClick();
        assertEquals(1, Config.getUser().isEnableContactMatch());
        assertEquals(a.getString(R.string.friendupdate_stop_match), button.getText().toString());
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(String.valueOf(sync), sync != null);
        waitFor(() -> useContacts.size() == 1);
        assertEquals("1", useContacts.get(0));

        // the stored user keeps it
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        assertEquals(1, Config.getUser().isEnableContactMatch());

        button.performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertEquals(0, Config.getUser().isEnableContactMatch());
        assertEquals(a.getString(R.string.friendupdate_start_match), button.getText().toString());
        waitFor(() -> useContacts.size() == 2);
        assertEquals("2", useContacts.get(1));
    }
}
