/*
 * Runs the login and mobile-binding screens against a local server that answers each posted JSON
 * by its action code. The server keeps the last post of each code in posts. setUp clears the
 * stored user and starts the server before any screen exists, and tearDown stops it. Tests set
 * loginAnswer before each login to choose the server's reply. They then wait on posts or on the
 * screen finishing, because replies reach the screens from other threads and are handled on the
 * main looper.
 */
package so.contacts.hub.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static so.contacts.hub.TestApp.waitFor;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.circle.AccountMergeHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.ui.more.MobileActionActivity;
import so.contacts.hub.ui.more.MobileToLoginActivity;

/**
 * Mobile login: the number and password go to the app's server (on 127.0.0.1); a refused login
 * keeps the user signed out on the screen, an accepted one stores the token, fetches the user's
 * profile into the stored user and closes the screen with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {

    private LocalAppServer server;
    /**
     * Holds the last JSON posted per action code; a later post of the same code replaces it. It is
     * concurrent because the server thread writes it while the test thread reads it.
     */
    private final Map<String, JsonObject> posts = new ConcurrentHashMap<String, JsonObject>();
    /**
     * The reply to the login post (code 10009). It is volatile since the server thread reads what
     * the test thread set.
     */
    private volatile String loginAnswer;

    @Before
    public void setUp() throws Exception {
        // Clearing the static user makes each test start with no stored user or token.
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        server = LocalAppServer.startAnswering(json -> {
            String action = json.get("action_code").getAsString();
            posts.put(action, json);
            // Any other action is accepted with ret_code 0000 and nothing else.
            String answer = "{\"ret_code\":\"0000\"}";
            if ("10009".equals(action)) {
                answer = loginAnswer;
            } else if ("10005".equals(action)) {
                // Code 10005 answers with a profile; its name and mobile are what the accepted
                // login is checked against.
                answer = "{\"ret_code\":\"0000\",\"user_id\":77,\"name\":\"Li Lei\","
                        + "\"verification_mobile_list\":[\"13800000001\"]}";
            }
            return answer;
        });
        // The app posts to this address from now on, so it must be set before any screen sends.
        LocalAppServer.pointAppAt(server.url("/interface.s"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills both fields and taps submit; whether anything is posted is left to the screen.
     */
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
        // Nothing should arrive, so there is nothing to wait on. A short sleep and an idle of the
        // main looper give any stray post the chance to show before posts is checked.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(posts.isEmpty());

        // ret_code 1001 is a refusal: the password is still sent, but no token is stored and the
        // screen stays open.
        loginAnswer = "{\"ret_code\":\"1001\",\"error_remark\":\"wrong password\"}";
        login(a, "13800000001", "bad");
        waitFor(() -> posts.containsKey("10009"));
        // The post has arrived, but the reply is handled on the main looper; the sleep and idle
        // let that finish before the checks.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("bad", posts.get("10009").get("pass_word").getAsString());
        assertNull(Config.getUser().token);
        assertFalse(a.isFinishing());

        loginAnswer = "{\"ret_code\":\"0000\",\"token\":\"tok-1\"}";
        login(a, "13800000001", "secret");
        // The stored user is only checked once the screen has finished.
        waitFor(a::isFinishing);
        assertEquals("13800000001", posts.get("10009").get("mobile").getAsString());
        assertEquals("secret", posts.get("10009").get("pass_word").getAsString());
        assertEquals("tok-1", Config.getUser().token);
        assertEquals("Li Lei", Config.getUser().name);
        assertEquals("13800000001", Config.getUser().mobile);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void mobileBindsAfterNetworkSignIn() throws Exception {
        // signed in with Renren only: the sign-in set the binding network, no merge was offered
        Config.getUser().setToken("tok-r");
        // Sets the binding network and an empty merge target before the screen opens. Both are
        // static fields, so they outlast this test.
        AccountMergeHelper.bindingSnsId = 3;
        AccountMergeHelper.mergeTargetUser = null;
        MobileActionActivity a = Robolectric.buildActivity(MobileActionActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.mobile_action_mobile)).setText("13800000002");
        ((EditText) a.findViewById(R.id.mobile_action_password)).setText("secret");
        a.findViewById(R.id.mobile_action_submit).performClick();
        // Submitting posts code 10005 first; only after that does the screen wait for the code.
        waitFor(() -> posts.containsKey("10005"));
        // the code of the SMS reaches the app, which the waiting screen checks each second
        ((ContactsApp) a.getApplication()).setCurrentRoomJid("654321");
        // Runs up to 300 rounds of a 10 ms sleep plus 100 ms of looper time. That lets the
        // screen's once-a-second check run many times before the loop gives up.
        for (int i = 0; i < 300 && !a.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // The verification post, code 10016, must carry the typed mobile and the code that reached
        // the app.
        assertEquals("13800000002", posts.get("10016").get("mobile").getAsString());
        assertEquals("654321", posts.get("10016").get("v_code").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
