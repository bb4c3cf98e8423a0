package so.contacts.hub.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.msgbody.TextMsg;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.User;
import so.contacts.hub.database.MsgDao;
import so.contacts.hub.helper.EmotionManager;
import so.contacts.hub.helper.MessagePushListener;
import so.contacts.hub.helper.XmppConnectionManager;
import so.contacts.hub.ui.circle.RoomActivity;
import so.contacts.hub.ui.circle.RoomChatActivity;

/**
 * Circle room chat: a text typed in the room is stored and queued while the room is not joined,
 * the server's echo marks it sent, other members' messages are stored unread and listed, and
 * emotion codes in a text become pictures. No XMPP server: packets are handed to the listener the
 * chat manager registers on a joined room. Only the reconnect case runs the chat over the chat
 * server, Debian's prosody (started here unless it runs already).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    private Application app;
    private MsgDao msgDao;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Config keeps its helpers in statics: start from this test's application.
        ReflectionHelpers.setStaticField(Config.class, "circleDBHelper", null);
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        Config.getUser().op_uid = "me";
        msgDao = Config.getCircleDBHelper().getMsgDao();
        CircleInfo circle = new CircleInfo();
        circle.room_id = "room1";
        circle.room_local_id = 7;
        circle.circle_name = "Friends";
        Config.getCircleDBHelper().getCircleDao().save(circle);
    }

    private static Message packet(String from, Object body) {
        Message m = new Message("me@host", Message.Type.groupchat);
        m.setFrom(from);
        m.setBody(body instanceof String ? (String) body : new Gson().toJson(body));
        return m;
    }

    @Test
    public void roomChatSendsStoresAndListsTextMessages() throws Exception {
        // A member shared a picture in the room: it also goes to the room's photos.
        so.contacts.hub.businessbean.msgbody.ImageMsg picture = new so.contacts.hub.businessbean.msgbody.ImageMsg();
        picture.msg_type = 2;
        picture.msg_id = "m-bob-0";
        picture.imgId = 31;
        picture.smallUrl = "http://127.0.0.1/s31.jpg";
        picture.middleUrl = "http://127.0.0.1/m31.jpg";
        picture.sourceUrl = "http://127.0.0.1/o31.jpg";
        so.contacts.hub.ContactsApp.pendingTitle = null;
        new MessagePushListener(app).processPacket(packet("room1@conference.host/bob", picture));

        // The room page hosts chat, files and photos as child activities (an ActivityGroup).
        TestApp.allowActivityGroups();
        // Robolectric does not hand the group to its children as their parent; do it before their
        // onCreate, as Android does.
        final Activity[] room = new Activity[1];
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityPreCreated(Activity a, Bundle b) {
                if (room[0] != null && a != room[0]) {
                    Shadows.shadowOf(a).setParent(room[0]);
                }
            }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        CircleInfo circle = Config.getCircleDBHelper().getCircleDao().loadByJid("room1");
        Intent intent = new Intent(app, RoomActivity.class)
                .putExtra("circle_name", "Friends").putExtra("circle_local_id", 7L)
                .putExtra("circle_jid", "room1").putExtra("circle_info", circle);
        org.robolectric.android.controller.ActivityController<RoomActivity> controller =
                Robolectric.buildActivity(RoomActivity.class, intent);
        room[0] = controller.get();
        controller.setup();
        ShadowLooper.idleMainLooper();
        RoomChatActivity chat = (RoomChatActivity) controller.get().getLocalActivityManager()
                .getActivity("RoomChatActivity");
        assertNotNull(chat);

        // The photos page lists the shared picture.
        Activity photos = controller.get().getLocalActivityManager().getActivity("RoomPhotoActivity");
        List<so.contacts.hub.http.PicGroup> albums = ReflectionHelpers.getField(photos, "albums");
        for (int i = 0; i < 50 && albums.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, albums.size());
        assertEquals(31L, albums.get(0).pics.get(0).id);
        assertEquals("http://127.0.0.1/s31.jpg", albums.get(0).pics.get(0).pic_small_url);

        // The user sends a text: it is stored as the user's own, still sending (1), and queued
        // because the room is not joined.
        android.widget.EditText input = chat.findViewById(R.id.edtiText_content);
        input.setText("hello [微笑]");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("", input.getText().toString());
        List<MsgInfo> stored = msgDao.queryMsgs(20, 0, false, "room1");
        assertEquals(2, stored.size());
        MsgInfo mine = stored.get(1);
        assertEquals(1, mine.getMsg_owner());
        assertEquals(1, mine.getMsg_status());
        assertEquals("hello [微笑]", new Gson().fromJson(mine.getMsg_content(), TextMsg.class).msg_content);
        assertTrue(((so.contacts.hub.ContactsApp) app).getMsgInfoMap().get("room1").contains(mine));

        // The room echoes the user's message: same id, now sent (2), no second row.
        MessagePushListener listener = new MessagePushListener(app);
        listener.processPacket(packet("room1@conference.host/me", mine.getMsg_content()));
        Thread.sleep(5); // the next message arrives later
        // A member's message arrives while the user is elsewhere: stored unread, not own.
        TextMsg text = new TextMsg();
        text.msg_type = 1;
        text.msg_id = "m-bob-1";
        text.msg_content = "hi [哈哈]";
        so.contacts.hub.ContactsApp.pendingTitle = null;
        listener.processPacket(packet("room1@conference.host/bob", text));
        stored = msgDao.queryMsgs(20, 0, false, "room1");
        assertEquals(3, stored.size());
        assertEquals(mine.getMsg_id(), stored.get(1).getMsg_id());
        assertEquals(2, stored.get(1).getMsg_status());
        MsgInfo bob = stored.get(2);
        assertEquals("bob", bob.getMsg_user_jid());
        assertEquals(0, bob.getMsg_owner());
        assertEquals(0, bob.getMsg_is_read());

        // The chat page lists all three, oldest first.
        chat.loadHistory(0, true);
        List<MsgInfo> listed = ReflectionHelpers.getField(chat, "messages");
        for (int i = 0; i < 50 && listed.size() < 3; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, listed.size());
        assertEquals("m-bob-1", listed.get(2).getMsg_id());
    }

    @Test
    public void historyKeepsItsTimeAndARepeatIsNotUnreadAgain() {
        // A member's message comes with the room's history on joining (prosody stamps it with
        // urn:xmpp:delay), and once more when the user joins again within the same second.
        TextMsg text = new TextMsg();
        text.msg_type = 1;
        text.msg_id = "m-bob-h";
        text.msg_content = "while you were away";
        so.contacts.hub.ContactsApp.pendingTitle = null;
        MessagePushListener listener = new MessagePushListener(app);
        for (int i = 0; i < 2; i++) {
            Message m = packet("room1@conference.host/bob", text);
            m.addExtension(new org.jivesoftware.smackx.packet.DelayInfo(
                    new org.jivesoftware.smackx.packet.DelayInformation(new java.util.Date(1500000000000L))));
            listener.processPacket(m);
        }
        List<MsgInfo> stored = msgDao.queryMsgs(20, 0, false, "room1");
        assertEquals(1, stored.size());
        assertEquals(1500000000000L, stored.get(0).getMsg_time());
        assertEquals(1, Config.getCircleDBHelper().getCircleDao().getAllCircles().get(0).getUnread_msg_total());
    }

    @Test
    public void emotionCodesInATextBecomePictures() {
        EmotionManager emotions = EmotionManager.getInstance();
        assertFalse(emotions.loadEmotions(app).isEmpty());
        SpannableString s = emotions.parseEmotions(app, "hi [微笑] and [哈哈] but not [nosuch]");
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals("[微笑]", s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
        // Deleting backwards removes a whole trailing code, else one character.
        assertEquals(4, emotions.getCodeLength("hi[微笑]"));
        assertEquals(1, emotions.getCodeLength("[微笑]hi"));
    }

    @Test
    public void pushedBodiesAreReadByTheirType() {
        MessagePushListener listener = new MessagePushListener(app);
        // A system message of kind 5 renames the circle and is kept.
        so.contacts.hub.businessbean.msgbody.CircleSystemMsg rename =
                new so.contacts.hub.businessbean.msgbody.CircleSystemMsg();
        rename.msg_id = "s1";
        rename._type = so.contacts.hub.businessbean.msgbody.SystemMsg.CIRCLE_NAME_EDIT;
        rename.circle_name = "Old friends";
        listener.processPacket(packet("room1@conference.host/bob", rename));
        assertEquals("Old friends", Config.getCircleDBHelper().getCircleDao().loadByJid("room1").circle_name);
        // A like is credited to its op_uid, not to the room nick.
        so.contacts.hub.businessbean.msgbody.LoveMsg love = new so.contacts.hub.businessbean.msgbody.LoveMsg();
        love.msg_type = 3;
        love.msg_id = "l1";
        love.op_uid = "carol";
        listener.processPacket(packet("room1@conference.host/bob", love));
        // Unknown types, system kinds above 5 and bodies that are not JSON are dropped.
        listener.processPacket(packet("room1@conference.host/bob", "{\"msg_type\":9,\"msg_id\":\"x1\"}"));
        listener.processPacket(packet("room1@conference.host/bob", "{\"msg_type\":5,\"_type\":7,\"msg_id\":\"x2\"}"));
        listener.processPacket(packet("room1@conference.host/bob", "hello"));
        List<MsgInfo> stored = msgDao.queryMsgs(20, 0, false, "room1");
        assertEquals(2, stored.size());
        MsgInfo system = "s1".equals(stored.get(0).getMsg_id()) ? stored.get(0) : stored.get(1);
        MsgInfo like = system == stored.get(0) ? stored.get(1) : stored.get(0);
        assertEquals(5, system.getMsg_type());
        assertEquals("l1", like.getMsg_id());
        assertEquals("carol", like.getMsg_user_jid());
    }

    @Test
    public void quitConfirmationNamesTheCircleInASentence() {
        // the circle page is a child of the room page, whose intent names the circle
        Activity room = Robolectric.buildActivity(Activity.class, new Intent().putExtra("circle_name", "Friends")
                .putExtra("circle_local_id", 7L).putExtra("circle_jid", "room1")
                .putExtra("circle_info", Config.getCircleDBHelper().getCircleDao().loadByJid("room1"))).create().get();
        org.robolectric.android.controller.ActivityController<so.contacts.hub.ui.circle.RoomFileActivity> file =
                Robolectric.buildActivity(so.contacts.hub.ui.circle.RoomFileActivity.class);
        Shadows.shadowOf(file.get()).setParent(room);
        file.setup();
        ReflectionHelpers.callInstanceMethod(file.get(), "showConfirmDialog");
        so.contacts.hub.widget.CommonDialog dialog =
                (so.contacts.hub.widget.CommonDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(java.util.Arrays.asList("Quit", "\"Friends\"", "circle?"),
                java.util.Arrays.asList(dialog.getMessageTextView().getText().toString().split(" +")));
    }

    @Test
    public void aFailedChatConnectIsRetriedFiveSecondsLater() throws Exception {
        // The chat server, as tools/servers starts it, unless it runs already.
        new File("target/servers/prosody").mkdirs();
        Process prosody = chatServerListens() ? null : new ProcessBuilder("prosody", "--config",
                new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath(), "-F").redirectErrorStream(true)
                .redirectOutput(new File("target/servers/prosody-roomchat.log")).start();
        try {
            TestApp.waitFor(RoomChatTest::chatServerListens);
            User me = Config.getUser();
            me.op_uid = "u" + Long.toHexString(System.nanoTime());
            me.op_pwd = "secret";
            me.mobiles = "13800000000";
            server.ChatAccounts.ensure(me.op_uid, me.op_pwd);
            // At first the chat server is out of reach (nothing listens on that host): both connects fail.
            LocalAppServer.pointAppAt("http://127.0.0.2/SERVER/interface.s");
            CircleChatManager chat = CircleChatManager.getInstance();
            chat.startIm(app);
            TestApp.waitFor(() -> chat.handler.hasMessages(1003));
            // Then it is back; 5 s on, the user is told, and the chat logs in again and joins the room.
            LocalAppServer.pointAppAt(app.getString(R.string.server_url));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("糟糕，网络好像出问题了，请检查网络后重试", ShadowToast.getTextOfLatestToast());
            TestApp.waitFor(() -> ((ContactsApp) app).getChatRooms().containsKey("room1"));
            assertTrue(XmppConnectionManager.getInstance().getConnection().isAuthenticated());
        } finally {
            XmppConnectionManager.getInstance().disconnect();
            if (prosody != null) {
                prosody.destroy();
                prosody.waitFor();
            }
        }
    }

    private static boolean chatServerListens() {
        try (Socket s = new Socket("127.0.0.1", 5222)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
