/*
 * Drives the friend-update screen's match button under Robolectric against a local stub server and
 * checks three effects together: the stored user flag, the button label and the is_use_contacts
 * value the app posts. The stub records each is_use_contacts value into a list, and the test waits
 * on the list's size before reading it, since requests arrive asynchronously. Order matters: the
 * first click enables matching and must record "1" before the confirmed second click records "2".
 */
package so.contacts.hub.friendupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static so.contacts.hub.TestApp.waitFor;

import android.content.Intent;
import android.widget.Button;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.LocalAppServer;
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

    private LocalAppServer server;
    /**
     * A copy-on-write list because the stub's handler adds from the server's thread while the test
     * thread polls its size; index 0 and 1 hold values in request order.
     */
    private final List<String> useContacts = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Clearing the cached user makes Config.getUser() build it again, so no flag from an
        // earlier test carries over.
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        server = LocalAppServer.startAnswering(json -> {
            // Only requests with action code 00003 are recorded; every request still gets the
            // generic success answer below.
            if ("00003".equals(json.get("action_code").getAsString())) {
                useContacts.add(json.get("is_use_contacts").getAsString());
            }
            return "{\"ret_code\":\"0000\"}";
        });
        // Must run before the activity is built so its first request already goes to the stub.
        LocalAppServer.pointAppAt(server.url("/interface.s"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void matchingIsTurnedOnAndOff() throws Exception {
        // Starting disabled makes the button show the start label, so the first click is an
        // enable.
        Config.getUser().enableContactMatch(false);
        FriendUpdateActivity a = Robolectric.buildActivity(FriendUpdateActivity.class).setup().get();
        Button button = (Button) a.findViewById(R.id.friendupdate_status_button);
        assertEquals(a.getString(R.string.friendupdate_start_match), button.getText().toString());

        button.performClick();
        assertEquals(1, Config.getUser().isEnableContactMatch());
        assertEquals(a.getString(R.string.friendupdate_stop_match), button.getText().toString());
        // The contacts sync is seen as a started service; the failure message prints the intent,
        // which is "null" when none was started.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(String.valueOf(sync), sync != null);
        waitFor(() -> useContacts.size() == 1);
        assertEquals("1", useContacts.get(0));

        // the stored user keeps it
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        // The rebuilt user still reads 1, which shows the flag was saved and not only held in
        // memory.
        assertEquals(1, Config.getUser().isEnableContactMatch());

        // Disabling needs confirmation: the click opens a CommonDialog and only its OK button
        // applies the change.
        button.performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertEquals(0, Config.getUser().isEnableContactMatch());
        assertEquals(a.getString(R.string.friendupdate_start_match), button.getText().toString());
        waitFor(() -> useContacts.size() == 2);
        assertEquals("2", useContacts.get(1));
    }
}
