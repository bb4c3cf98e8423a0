/*
 * Feeds connectivity changes straight to a NetworkChangeReceiver instance: network() sets the
 * active network on the shadowed ConnectivityManager, delivers a CONNECTIVITY_ACTION intent and
 * runs the main looper. Time passes through the paused main looper's idleFor, so the 15-second
 * loss timer is driven without real waiting. statusOf and failedBroadcastSent read back the
 * message table and the broadcasts to see whether a sending message was failed.
 */
package so.contacts.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;

/**
 * The network comes and goes for a signed-in user: on connecting (or switching between mobile and
 * wifi) the contacts service is started; when the network stays away for 15 seconds the circle
 * messages still being sent are marked failed and the screens hear of it. A new connection
 * within the 15 seconds keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    private ContactsApp app;
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        TestApp.forgetUserAndDatabases();
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the user a mobile list before any event; clearing started services makes
        // getNextStartedService return what the receiver starts.
        Config.getUser().mobiles = "[\"13800138000\"]";
        shadowOf(app).clearStartedServices();
    }

    private void network(NetworkInfo info, NetworkChangeReceiver receiver) {
        shadowOf(cm).setActiveNetworkInfo(info);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs what the receiver posted, such as a delayed check after a loss.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo up(int type) {
        // A connected, available network of the given type; passing null to network() means no
        // network.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    private int statusOf(String msgId) {
        // Reads at most 10 messages of circle r1@conf; the test saves only one.
        for (MsgInfo m : Config.getCircleDBHelper().getMsgDao().queryMsgs(10, 0, false, "r1@conf")) {
            if (msgId.equals(m.getMsg_id())) {
                return m.getMsg_status();
            }
        }
        throw new AssertionError("no message " + msgId);
    }

    private boolean failedBroadcastSent() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (ConstantsParameter.REFRESH_MSG_STATUS_TO_FAILED.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void connectStartsContactsServiceAndLongLossFailsSendingMessages() throws Exception {
        MsgInfo sending = new MsgInfo();
        sending.setMsg_id("m1");
        sending.setMsg_circle_jid("r1@conf");
        sending.setMsg_content("hello");
        sending.setMsg_type(1);
        // Status 1 is the value the test treats as still sending; after a long loss it is expected
        // to become 3.
        sending.setMsg_status(1);
        sending.setMsg_owner(1);
        sending.setMsg_is_read(1);
        Config.getCircleDBHelper().getMsgDao().saveMsg(sending, false);

        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        network(up(ConnectivityManager.TYPE_WIFI), receiver);
        // The receiver records the mode in the c_setting preferences and starts the contacts
        // service.
        assertEquals("wifi", app.getSharedPreferences("c_setting", 0).getString("lastNetMode", null));
        assertEquals(ContactsService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // a short loss: back within 15 s, the message keeps sending
        network(null, receiver);
        // A loss stores an empty mode.
        assertEquals("", app.getSharedPreferences("c_setting", 0).getString("lastNetMode", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Reconnecting 10 s into the loss, before 15 s pass, so the pending check must not fail
        // the message even after another 10 s.
        network(up(ConnectivityManager.TYPE_MOBILE), receiver);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Gives any background marking time to run before the status is read.
        Thread.sleep(200);
        assertEquals(1, statusOf("m1"));

        // a long loss fails it
        network(null, receiver);
        // Fifteen seconds with no network; the marking may finish on another thread, so the
        // broadcast is polled for up to three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        for (int i = 0; i < 300 && !failedBroadcastSent(); i++) {
            Thread.sleep(10);
        }
        assertTrue(failedBroadcastSent());
        assertEquals(3, statusOf("m1"));
    }
}
