/*
 * Runs ContactsService against a LocalAppServer on 127.0.0.1. The server's handler records each
 * request's action_code in codes and answers by code: the active request (00001) gets
 * activeAnswer, and the other codes get the circle notices, pushed app list or circle detail the
 * tests need. Tests change activeAnswer before starting the service to steer the heartbeat. They
 * then poll the notification manager or the broadcasts while running the main looper, and check
 * the circle database and the stored user. setUp starts the server and points the app at its
 * interface path, and tearDown stops it.
 */
package so.contacts.hub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
import so.contacts.hub.LocalAppServer;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;

/**
 * The contacts service's heartbeat: on start it posts the active request to the app's server
 * (here on 127.0.0.1), takes the beat delay from the answer and makes the requests the answer
 * names; a circle notice that the user was removed from a circle marks the circle so and shows
 * the notice, an invitation fetches the circle, keeps it and shows its notice. When the server says the account signed in elsewhere (1002), the user is signed
 * out: the stored user and the user's data are wiped and the screens hear of it.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    private LocalAppServer server;
    /**
     * Written on the server's thread and read by the test thread, so a copy-on-write list keeps
     * reads free of concurrent modification errors.
     */
    private final List<String> codes = new CopyOnWriteArrayList<String>();
    private ContactsApp app;
    /**
     * Volatile because a test writes it before starting the service while the server thread reads
     * it on each active request; the default answer sets a 60000 ms beat and names 30012 as the
     * next request.
     */
    private volatile String activeAnswer = "{\"ret_code\":\"0000\",\"active_m_s\":60000,\"next_code\":[\"30012\"]}";

    @Before
    public void setUp() throws Exception {
        TestApp.forgetUserAndDatabases();
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        // The handler runs once per request, and requests come only after server is assigned, so
        // server.url can be read inside it.
        server = LocalAppServer.startAnswering(json -> {
            String code = json.get("action_code").getAsString();
            codes.add(code);
            String answer;
            if ("00001".equals(code)) {
                answer = activeAnswer;
            } else if ("30012".equals(code)) {
                // Two notices: one about local circle 5 by Wang, which the first test expects to
                // end as kicked out with Wang in the text, and one about circle 6 by u7, which
                // leads to the 30007 fetch.
                answer = "{\"ret_code\":\"0000\",\"cnd_list\":[{\"id\":1,\"type\":2,\"circle_local_id\":5,"
                        + "\"op_u_id\":\"Wang\"},{\"id\":2,\"type\":1,\"circle_local_id\":6,\"op_u_id\":\"u7\"}]}";
            } else if ("60001".equals(code)) {
                // One pushed app with f_a_id 501, whose icon is served by this same server.
                answer = "{\"ret_code\":\"0000\",\"fai_list\":[{\"f_a_id\":501,\"app_name\":\"Notes\",\"type\":3,"
                        + "\"package_name\":\"org.example.notes\",\"icon_url\":\"" + server.url("/icon.png") + "\"}]}";
            } else if ("30007".equals(code)) {
                // The circle detail for local id 6: room r6@conf, named Club, with one member.
                answer = "{\"ret_code\":\"0000\",\"circleinfo\":{\"room_local_id\":6,\"room_id\":\"r6@conf\","
                        + "\"circle_name\":\"Club\",\"circle_member_list\":[{\"op_u_id\":\"u7\","
                        + "\"mobiles\":[\"13700137000\"],\"mobile_summarys\":[\"x7\"]}]}}";
            } else {
                answer = "{\"ret_code\":\"0000\"}";
            }
            return answer;
        });
        // Must follow the server start, so the url carries its port.
        LocalAppServer.pointAppAt(server.url("/SERVER/interface.s"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void heartbeatFollowsServerAndShowsCircleNotice() throws Exception {
        // Local circle 5 is saved first, so the kicked notice has a row to mark.
        CircleInfo circle = new CircleInfo();
        circle.setRoom_id("r5@conf");
        circle.setRoom_local_id(5);
        circle.setCircle_name("Team");
        Config.getCircleDBHelper().getCircleDao().save(circle);

        ContactsService service = Robolectric.buildService(ContactsService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 500 times, 10 ms apart, running the main looper, until the kicked notice
        // appears.
        for (int i = 0; i < 500 && shadowOf(nm).getNotification(ContactsService.NOTICE_KICKED) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Notification notice = shadowOf(nm).getNotification(ContactsService.NOTICE_KICKED);
        assertNotNull(notice);
        assertTrue(codes.toString(), codes.contains("00001") && codes.contains("30012"));
        // The beat delay is the active_m_s value from the active answer.
        assertEquals(60000, service.heartBeatDelay);
        assertEquals(CircleInfo.CIRCLE_STATUS_KICK_OUT,
                Config.getCircleDBHelper().getCircleDao().loadByJid("r5@conf").getCircle_status());
        String text = String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("Wang"));

        // the invitation: the circle is fetched, kept as a new circle, and its notice shown
        for (int i = 0; i < 500 && shadowOf(nm).getNotification(ContactsService.NOTICE_INVITED) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(shadowOf(nm).getNotification(ContactsService.NOTICE_INVITED));
        CircleInfo invited = Config.getCircleDBHelper().getCircleDao().loadByJid("r6@conf");
        assertEquals("Club", invited.getCircle_name());
        // is_new 1 marks the fetched circle as newly kept.
        assertEquals(1, invited.getIs_new());
    }

    @Test
    public void pushedAppIsRecommendedNotCalledInstalled() throws Exception {
        activeAnswer = "{\"ret_code\":\"0000\",\"active_m_s\":60000,\"next_code\":[\"60001\"]}";
        Robolectric.buildService(ContactsService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the app's f_a_id, 501.
        for (int i = 0; i < 500 && shadowOf(nm).getNotification(501) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Notes", shadowOf(nm).getNotification(501).extras.getString(Notification.EXTRA_TITLE));
        // not installed yet: no notice says it is
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            assertNotEquals(app.getString(so.contacts.hub.R.string.forced_app_installed, "Notes"),
                    String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
    }

    @Test
    public void sessionTakenOverSignsUserOut() throws Exception {
        // A signed-in user with a Sina binding, plus a stored circle, so the sign-out has data to
        // wipe.
        User user = Config.getUser();
        user.token = "tok";
        user.op_uid = "me";
        user.sina_sns_uid = "s1";
        user.save();
        CircleInfo circle = new CircleInfo();
        circle.setRoom_id("r5@conf");
        circle.setRoom_local_id(5);
        Config.getCircleDBHelper().getCircleDao().save(circle);
        // ret_code 1002 is the signed-in-elsewhere answer.
        activeAnswer = "{\"ret_code\":\"1002\"}";

        Robolectric.buildService(ContactsService.class).create();
        for (int i = 0; i < 500 && !loggedOut(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(loggedOut());
        assertFalse(Config.getUser().isLogin());
        assertNull(Config.getCircleDBHelper().getCircleDao().loadByJid("r5@conf"));
        // the next start finds no user
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        assertNull(Config.getUser().token);
        assertFalse(Config.getUser().isBindSina());
    }

    /**
     * True once any LOGOUT broadcast has been sent since the app started.
     */
    private boolean loggedOut() {
        for (android.content.Intent i : shadowOf(app).getBroadcastIntents()) {
            if (ConstantsParameter.LOGOUT.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}
