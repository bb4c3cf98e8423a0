/*
 * Robolectric tests that drive the app's circle notification through its database and main
 * handler. Each test starts with TestApp.forgetUserAndDatabases and sets the local user to "me".
 * Helpers build a circle with "me" and "u2" as members and an unread message sent by "u2". The
 * notification is posted with a delay on the main Looper, so the tests advance that Looper by 1100
 * ms before reading notification 9100 from the shadow NotificationManager. Each later message
 * replaces the notification that is read.
 */
package so.contacts.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.database.CircleDao;
import so.contacts.hub.ui.MainActivity;
import so.contacts.hub.ui.circle.RoomActivity;

/**
 * A circle message from another member lands in the circle table (CircleDao.updateLastMsg); a
 * second later the app's main handler (NotifyHandler 9100) shows the circle notification that
 * opens the room, and with unread messages in several circles, one that opens the circles tab.
 * It rings and vibrates only within the hours set to be disturbed and not for a muted circle.
 * NotifyHandler 9102 hands a message's state on as the REFRESH_MSG_STATUS broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleNotificationTest {

    private ContactsApp app;

    @Before
    public void setUp() {
        TestApp.forgetUserAndDatabases();
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        Config.getUser().op_uid = "me";
    }

    private CircleInfo circle(String jid, long localId, String name) {
        // CircleMember is an inner class, so each member needs an enclosing CircleInfo instance to
        // be created.
        CircleInfo.CircleMember other = new CircleInfo().new CircleMember();
        other.op_u_id = "u2";
        other.mobiles = Arrays.asList("13800138000");
        other.mobile_summarys = Arrays.asList("s2");
        CircleInfo.CircleMember me = new CircleInfo().new CircleMember();
        me.op_u_id = "me";
        CircleInfo c = new CircleInfo();
        c.setRoom_id(jid);
        c.setRoom_local_id(localId);
        c.setCircle_name(name);
        c.setCircle_member_list(new ArrayList<CircleInfo.CircleMember>(Arrays.asList(me, other)));
        return c;
    }

    private MsgInfo message(String circleJid, long time) {
        MsgInfo m = new MsgInfo();
        // The id comes from the time, so each message a test sends has its own id, for example
        // "m1000".
        m.setMsg_id("m" + time);
        m.setMsg_circle_jid(circleJid);
        m.setMsg_user_jid("u2");
        m.setMsg_content("{\"msg_type\":1,\"msg_op_uid\":\"u2\"}");
        m.setMsg_type(1);
        m.setMsg_time(time);
        m.setMsg_status(2);
        m.setMsg_is_read(0);
        return m;
    }

    private Notification shown() {
        ShadowNotificationManager nm = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        return nm.getNotification(9100);
    }

    @Test
    public void circleMessageFromOtherMemberShowsNotification() {
        CircleDao dao = Config.getCircleDBHelper().getCircleDao();
        dao.save(circle("r1@conf", 5, "Team"));
        dao.updateLastMsg(message("r1@conf", 1000), true);
        // Nothing is shown straight after saving, which shows the notification is delayed rather
        // than posted inside updateLastMsg.
        assertNull(shown());
        // Runs every main-Looper task due within 1100 ms, just past the one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        Notification n = shown();
        assertNotNull(n);
        assertTrue(String.valueOf(n.tickerText), String.valueOf(n.tickerText).contains("Team"));
        ShadowPendingIntent pending = shadowOf(n.contentIntent);
        Intent open = pending.getSavedIntent();
        assertEquals(RoomActivity.class.getName(), open.getComponent().getClassName());
        // The room intent carries the local id and the jid of the circle saved above.
        assertEquals(5, open.getLongExtra("circle_local_id", 0));
        assertEquals("r1@conf", open.getStringExtra("circle_jid"));

        // a second circle with unread messages too: the notification counts them and opens the circles tab
        dao.save(circle("r2@conf", 6, "Club"));
        dao.updateLastMsg(message("r2@conf", 2000), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        open = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("currentTab", 0));
    }

    @Test
    public void messageOfAMemberWhoLeftAsksTheCircleOnceAndShows() throws Exception {
        // The counter is atomic because the server's answer callback may run on a thread other
        // than the test's.
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        LocalAppServer server = LocalAppServer.startAnswering(json -> {
            // Every other request gets a bare success answer, so only 30007 requests are counted.
            if (!"30007".equals(json.get("action_code").getAsString())) return "{\"ret_code\":\"0000\"}";
            asked.incrementAndGet();
            // the circle as it is now: the sender u9 is no member any more
            return "{\"ret_code\":\"0000\",\"circleinfo\":" + new com.google.gson.Gson().toJson(circle("r1@conf", 5, "Team")) + "}";
        });
        try {
            LocalAppServer.pointAppAt(server.url("/interface.s"));
            CircleDao dao = Config.getCircleDBHelper().getCircleDao();
            dao.save(circle("r1@conf", 5, "Team"));
            MsgInfo m = message("r1@conf", 1000);
            // u9 is not among the saved members, unlike the u2 the helper sets.
            m.setMsg_user_jid("u9");
            dao.updateLastMsg(m, true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            TestApp.waitFor(() -> shown() != null);
            // The settle step gives any further 30007 request time to arrive before the count is
            // checked against exactly one.
            TestApp.settle(() -> asked.get() > 1);
            assertEquals(1, asked.get());
            assertTrue(String.valueOf(shown().tickerText).contains("Team"));
        } finally {
            // Stopping in finally means a failing assertion does not leave the server running.
            server.stop();
        }
    }

    private static String clock(int minutes) {
        // Wraps into 0..1439 even for negative input: 30 - 60 = -30 becomes 1410, shown as
        // "23:30", and 1499 becomes 59, shown as "0:59"; hours are not padded.
        minutes = ((minutes % 1440) + 1440) % 1440;
        return (minutes / 60) + ":" + String.format("%02d", minutes % 60);
    }

    @Test
    public void quietHoursAndMutedCircleGiveSilentNotification() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int minutes = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
        android.content.SharedPreferences settings = app.getSharedPreferences("c_setting", 0);
        CircleDao dao = Config.getCircleDBHelper().getCircleDao();
        dao.save(circle("r1@conf", 5, "Team"));

        // within the hours to be disturbed: sound and vibration
        settings.edit().putString("start_time", clock(minutes - 60)).putString("end_time", clock(minutes + 60)).commit();
        // The window set just above runs from an hour before now to an hour after, and near
        // midnight it wraps, for example from 23:30 to 1:30.
        dao.updateLastMsg(message("r1@conf", 1000), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Masking out the other default bits compares only sound and vibration.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
                shown().defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));

        // the circle muted: silent
        settings.edit().putBoolean("r1@conf" + "vs", true).commit();
        // The mute flag was written with commit, which is synchronous, so it already applies to
        // this message.
        dao.updateLastMsg(message("r1@conf", 2000), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, shown().defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));

        // outside those hours: silent
        settings.edit().putBoolean("r1@conf" + "vs", false)
                .putString("start_time", clock(minutes + 60)).putString("end_time", clock(minutes + 120)).commit();
        // The circle is unmuted again, so only the window, which now starts an hour ahead, can
        // silence this message.
        dao.updateLastMsg(message("r1@conf", 3000), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, shown().defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
    }

    @Test
    public void messageStateGoesOutAsBroadcast() {
        MsgInfo m = message("r1@conf", 3000);
        // handleMessage is called directly rather than through the queue, so no Looper idling is
        // needed.
        Message msg = app.mainHandler.obtainMessage(9102, m);
        app.mainHandler.handleMessage(msg);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked, because earlier ones may come from elsewhere
        // in the app.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(ConstantsParameter.REFRESH_MSG_STATUS, last.getAction());
        assertEquals("m3000", last.getStringExtra("msg_id"));
        assertEquals("r1@conf", last.getStringExtra("msg_circle_jid"));
        // The extras mirror the message built by message(): the id "m3000", its circle jid and
        // status 2.
        assertEquals(2, last.getIntExtra("msg_status", 0));
    }
}
