package so.contacts.hub.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.ui.more.MobileToLoginActivity;

/**
 * Mobile login: the number and password go to the app's server (on 127.0.0.1); a refused login
 * keeps the user signed out on the screen, an accepted one stores the token, fetches the user's
 * profile into the stored user and closes the screen with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {

    private HttpServer server;
    private final Map<String, JsonObject> posts = new ConcurrentHashMap<String, JsonObject>();
    private volatile String loginAnswer;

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
            String action = json.get("action_code").getAsString();
            posts.put(action, json);
            String answer = "{\"ret_code\":\"0000\"}";
            if ("10009".equals(action)) {
                answer = loginAnswer;
            } else if ("10005".equals(action)) {
                answer = "{\"ret_code\":\"0000\",\"user_id\":77,\"name\":\"Li Lei\"}";
            }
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

    private static void login(MobileToLoginActivity a, String mobile, String password) {
        ((EditText) a.findViewById(R.id.mobile_login_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.mobile_login_password)).setText(password);
        a.findViewById(R.id.mobile_login_submit).performClick();
    }

    @Test
    public void loginStoresTheUserAndClosesTheScreen() throws Exception {
        final MobileToLoginActivity a = Robolectric.buildActivity(MobileToLoginActivity.class).setup().get();

        // without a password nothing is sent
        login(a, "13800000001", "");
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(posts.isEmpty());

        loginAnswer = "{\"ret_code\":\"1001\",\"error_remark\":\"wrong password\"}";
        login(a, "13800000001", "bad");
        waitFor(() -> posts.containsKey("10009"));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("bad", posts.get("10009").get("pass_word").getAsString());
        assertNull(Config.getUser().token);
        assertFalse(a.isFinishing());

        loginAnswer = "{\"ret_code\":\"0000\",\"token\":\"tok-1\"}";
        login(a, "13800000001", "secret");
        waitFor(a::isFinishing);
        assertEquals("13800000001", posts.get("10009").get("mobile").getAsString());
        assertEquals("secret", posts.get("10009").get("pass_word").getAsString());
        assertEquals("tok-1", Config.getUser().token);
        assertEquals("Li Lei", Config.getUser().name);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
