/*
 * Drives AuthenticatorActivity against a throwaway local HTTP server that accepts exactly one user
 * name and password. The first test signs in from a plain launch, once refused and once accepted,
 * and checks the screen's message, its result, and the account stored with its password. The
 * second test binds the authenticator service the way the account framework does. It lets a token
 * request and a credentials check fall through to the sign-in screen, and reads their answers from
 * a recording response stub.
 */
package so.contacts.hub.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavio.authenticator.AuthenticationService;
import com.gallavio.authenticator.AuthenticatorActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import so.contacts.hub.R;

/**
 * Adding the sync account: the sign-in screen checks the user name and password with the cloud
 * server (here on 127.0.0.1) and, when it accepts them, adds the account with its password and
 * returns it; a refused password keeps the screen open with the message. Opened by the
 * authenticator for a token request or a credentials check, it answers with the token or the
 * confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAccountSignInTest {

    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gallavio/auth", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            // Only this exact form body, in this field order with no extra fields, earns 200.
            // Anything else, including the passwords "wrong" and "stale", gets 401.
            boolean ok = "username=ann&password=s3cret".equals(body.toString("UTF-8"));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(ok ? 200 : 401, -1);
            exchange.close();
        });
        server.start();
        // Publishes the server's base URL, under which the /auth context lives, in the
        // gallavio.server property. tearDown clears it so it does not carry into other tests.
        System.setProperty("gallavio.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/gallavio");
    }

    @After
    public void tearDown() {
        System.clearProperty("gallavio.server");
        server.stop(0);
    }

    private void signIn(AuthenticatorActivity activity, String user, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.username_edit)).setText(user);
        ((EditText) activity.findViewById(R.id.password_edit)).setText(password);
        activity.findViewById(R.id.ok_button).performClick();
        TextView message = (TextView) activity.findViewById(R.id.message);
        // Polls for at most 300 rounds of 10 ms, about three seconds, until the screen finishes
        // (accepted) or shows a message (refused). The sleep gives the request time to complete,
        // and idling the main looper runs whatever the request posts back.
        for (int i = 0; i < 300 && !activity.isFinishing() && message.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void acceptedSignInAddsAccountAndRefusedOneShowsMessage() throws Exception {
        AuthenticatorActivity refused = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        signIn(refused, "ann", "wrong");
        // A refusal must leave the screen open, with the loginfail_text_both string as its
        // message.
        assertFalse(refused.isFinishing());
        assertEquals(refused.getText(R.string.loginactivity_loginfail_text_both),
                ((TextView) refused.findViewById(R.id.message)).getText().toString());

        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        signIn(activity, "ann", "s3cret");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("ann", result.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        // Exactly one account of the type, so the refused attempt above added none.
        Account[] accounts = am.getAccountsByType("com.example.android.samplesync");
        assertEquals(1, accounts.length);
        assertEquals("ann", accounts[0].name);
        assertEquals("s3cret", am.getPassword(accounts[0]));
    }

    @Test
    public void signInOpenedByTheAuthenticatorAnswersTokenRequestAndConfirmation() throws Exception {
        // Granted so the AccountManager and authenticator calls below are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        Account account = new Account("ann", "com.example.android.samplesync");
        // The stored password "stale" is refused by the server, which forces getAuthToken onto the
        // sign-in path.
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(account, "stale", null);
        // Binds AuthenticationService with the authenticator action and wraps the binder, so the
        // authenticator is called as the account framework would call it.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(Robolectric
                .setupService(AuthenticationService.class).onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        // Answers are appended in arrival order, so indexes 0 to 3 hold the token intent, the
        // token, the confirmation intent and the confirmation.
        List<Bundle> results = new ArrayList<>();
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle result) { results.add(result); }
            @Override public void onRequestContinued() { }
            // An error still appends a bundle, an empty one, so the size checks keep their
            // positions and the content assertions report the failure.
            @Override public void onError(int code, String message) { results.add(new Bundle()); }
        };

        // the stored password is refused, so the token request opens the sign-in screen
        authenticator.getAuthToken(response, account, "com.example.android.samplesync", null);
        // The intent from the first answer opens the screen as the framework would launch it, with
        // the response and the account name as extras.
        signIn(Robolectric.buildActivity(AuthenticatorActivity.class,
                (Intent) results.get(0).getParcelable(AccountManager.KEY_INTENT)).setup().get(), "ann", "s3cret");
        // Two answers: the intent, then the token the screen sent back after the accepted sign-in.
        assertEquals(2, results.size());
        assertEquals("s3cret", results.get(1).getString(AccountManager.KEY_AUTHTOKEN));

        // Null options carry no password, so the authenticator asks the user instead of checking
        // by itself.
        authenticator.confirmCredentials(response, account, null);
        signIn(Robolectric.buildActivity(AuthenticatorActivity.class,
                (Intent) results.get(2).getParcelable(AccountManager.KEY_INTENT)).setup().get(), "ann", "s3cret");
        assertEquals(4, results.size());
        assertTrue(results.get(3).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
    }
}
