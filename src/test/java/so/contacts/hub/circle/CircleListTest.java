/*
 * Checks the circle lists against a circle saved directly into the app's database, plus a local
 * HTTP server for the invite. The first test pushes one room message through MessagePushListener
 * and opens MainActivity's circles tab. It waits for the list to show the saved circle, checks the
 * unread count and the tab badge, then taps the circle and inspects the RoomActivity intent. The
 * second test opens ShareToRoomActivity for a contact, taps the only circle, and expects the
 * server's refusal remark as a toast and no success toast.
 */
package so.contacts.hub.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.businessbean.msgbody.TextMsg;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.MessagePushListener;
import so.contacts.hub.ui.MainActivity;
import so.contacts.hub.ui.circle.CircleActivity;
import so.contacts.hub.ui.circle.RoomActivity;
import so.contacts.hub.ui.circle.ShareToRoomActivity;

/**
 * The circles tab lists the stored circles with their unread count (shown on the tab badge), and
 * a tap on a circle opens its room. The share screen lists them too, to invite a contact into one.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleListTest {

    /** A signed-in user who is in the circle "Friends" (room "room1", local id 7). */
    private static void signInWithACircle() {
        // Config and DataManager keep their helpers and user in statics. Clearing them makes the
        // next getters rebuild them for the current test application instead of reusing a previous
        // test's.
        ReflectionHelpers.setStaticField(Config.class, "circleDBHelper", null);
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        ReflectionHelpers.setStaticField(so.contacts.hub.businessbean.DataManager.class, "mDataManager", null);
        Config.getUser().op_uid = "me";
        Config.getUser().mobiles = "13800000000";
        CircleInfo circle = new CircleInfo();
        circle.room_id = "room1";
        circle.room_local_id = 7;
        circle.circle_name = "Friends";
        circle.circle_member_list = new java.util.ArrayList<CircleInfo.CircleMember>();
        // The only circle stored; both lists are expected to show it.
        Config.getCircleDBHelper().getCircleDao().save(circle);
    }

    @Test
    public void circlesTabListsCirclesAndOpensARoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signInWithACircle();
        // A member wrote while the user was away.
        TextMsg text = new TextMsg();
        text.msg_type = 1;
        text.msg_id = "m-bob-1";
        text.msg_content = "hi";
        // Sent from nick bob in room1, the saved circle's room_id, so the message belongs to that
        // circle.
        Message packet = new Message("me@host", Message.Type.groupchat);
        packet.setFrom("room1@conference.host/bob");
        packet.setBody(new Gson().toJson(text));
        // pendingTitle is static, so it is cleared before the push to keep other tests' state out.
        so.contacts.hub.ContactsApp.pendingTitle = null;
        // Fed straight to the listener with no XMPP connection, exactly once, which is why the
        // unread count checked below is 1.
        new MessagePushListener(app).processPacket(packet);

        // MainActivity hosts its tabs as child activities, which the test app must allow first.
        TestApp.allowActivityGroups();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_circle).performClick();
        // The tab loads its circles half a second after it shows.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // The tab's activity is reached through its static instance rather than through the view
        // tree.
        CircleActivity circles = CircleActivity.getInstance();
        assertNotNull(circles);
        ListView list = circles.findViewById(R.id.circle_list);
        int row = -1;
        // Polls up to 100 rounds of 20 ms, scanning every adapter item for room1's CircleInfo,
        // since the list may fill only after several main-looper turns.
        for (int i = 0; i < 100 && row < 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
                Object item = list.getAdapter().getItem(p);
                if (item instanceof CircleInfo && "room1".equals(((CircleInfo) item).getRoom_id())) {
                    row = p;
                }
            }
        }
        // Position 0 does not count: the circle must appear after the list's first position.
        assertTrue(row > 0);
        CircleInfo listed = (CircleInfo) list.getAdapter().getItem(row);
        assertEquals("Friends", listed.getCircle_name());
        // One unread message, from the single pushed message; the tab badge must show the same
        // count.
        assertEquals(1, listed.getUnread_msg_total());
        assertEquals("1", ((TextView) main.findViewById(R.id.main_tab_circle_badge)).getText().toString());

        // Tapping the row must start RoomActivity with the circle's jid, its local id as a long,
        // and its name.
        list.performItemClick(null, row, row);
        Intent room = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room1", room.getStringExtra("circle_jid"));
        assertEquals(7L, room.getLongExtra("circle_local_id", 0));
        assertEquals("Friends", room.getStringExtra("circle_name"));
    }

    @Test
    public void aRefusedInviteSaysWhyAndNotThatTheJoinSucceeded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signInWithACircle();
        // The server refuses the invite (30003): the user is no longer in that circle.
        LocalAppServer server = LocalAppServer.startAnswering(
                post -> "{\"ret_code\":\"3001\",\"error_remark\":\"圈子不存在或您已不在圈子中\"}");
        // Points the app's requests at this server; the finally block stops the server even when
        // an assertion fails.
        LocalAppServer.pointAppAt(server.url("/interface.s"));
        try {
            // On the person card the user picks a number to invite, as PhoneItemClickListener does.
            ContactsDBImpl bob = new ContactsDBImpl();
            bob.setRaw_contact_id(5);
            ObjectItem phone = new ObjectItem();
            phone.setData1("13900000001");
            bob.getPhonesList().add(phone);
            // The contact and FromType 1 in the intent open the screen for inviting that contact
            // into a circle.
            ShareToRoomActivity share = Robolectric.buildActivity(ShareToRoomActivity.class,
                    new Intent(app, ShareToRoomActivity.class).putExtra(ConstantsParameter.CONTACTS, bob)
                            .putExtra("FromType", 1)).setup().get();
            ListView rooms = share.findViewById(R.id.share_room_list);
            // Exactly one row, the circle that signInWithACircle saved.
            TestApp.waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 1);
            rooms.performItemClick(null, 0, 0);
            // The screen finishing marks the invite attempt as over, and the toasts are checked
            // after it.
            TestApp.waitFor(share::isFinishing);
            assertTrue(ShadowToast.showedToast("圈子不存在或您已不在圈子中"));
            assertFalse("the refused join was said to succeed", ShadowToast.showedToast("加入圈子成功"));
        } finally {
            server.stop();
        }
    }
}
