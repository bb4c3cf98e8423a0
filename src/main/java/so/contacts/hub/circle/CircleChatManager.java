/*
 * Runs the circle group chat over XMPP: startIm queues one LoginImTask on a single-thread
 * executor, and that task connects, logs in and calls joinCircles. joinCircles loads the circle
 * list, from the local database first and the server second, and joins the rooms through joinRoom.
 * Per-room state lives in the application object: getChatRooms maps a room id to its
 * MultiUserChat, getRoomStates maps it to the attached MessagePushListener, and getMsgInfoMap
 * holds messages queued for the room. The static loggingIn flag stops a second login being queued
 * while one is pending, and ReconnectHandler calls startIm again after a failure. The remaining
 * methods run database reads or deletes on throwaway threads and report to a caller's Handler.
 */
package so.contacts.hub.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.database.CircleDao;
import so.contacts.hub.helper.MessagePushListener;
import so.contacts.hub.helper.XmppConnectionManager;
import so.contacts.hub.http.bean.QueryCircleListRequest;
import so.contacts.hub.http.bean.QueryCircleListResponse;

/**
 * 圈子通讯管理器
 * 
 */
public class CircleChatManager {
    /**
     * Single worker that runs LoginImTask. shutdownExecutor sets it to null after a completed join
     * round, and startIm then builds a new one.
     */
    static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Built on the first startIm and reused after that, so it keeps the context from that first
     * call.
     */
    static LoginImTask loginTask = null;
    /**
     * True from the moment a login is queued until LoginImTask's finally block runs. startIm reads
     * it so it won't queue a second login, and isImConnected treats it as connected.
     */
    public static boolean loggingIn = false;

    private static CircleChatManager instance = null;

    /**
     * Creates the shared manager on the first call; every later call returns that same object.
     */
    public static CircleChatManager getInstance() {
        if (instance == null) {
            instance = new CircleChatManager();
        }
        return instance;
    }

    private CircleChatManager() {
    }

    /**
     * Set by startIm. ReconnectHandler and ReconnectTask read it, so it stays null until startIm
     * runs with a logged-in user.
     */
    public Context context;

    /**
     * Receives the delayed codes that LoginImTask posts: 1002 after an exception and 1003 after a
     * failed connect. Both start another login round.
     */
    Handler handler = new ReconnectHandler(this);

    /**
     * 加入各个圈子
     */
    final void joinCircles(Context context, XMPPConnection connection, String userJid,
            String userPass) {
        // Returns without joining if the connection is not both connected and authenticated.
        // Inside the loop it stops at the first circle where the user has logged out or the
        // connection has dropped, and the remaining circles stay unjoined. The executor is shut
        // down only when the method reaches its end, after every circle has been tried or when no
        // list was found; the early returns leave the executor running.
        Log.i("queryme", "joinCircle....");
        if (!isConnectionReady(connection)) return;

        // 加入所有圈子
        List<CircleInfo> circles = loadCircles(context);
        if (circles != null) {
            // 遍历当前各个圈子并加入
            for (CircleInfo circle : circles) {
                if (Config.getUser() == null || TextUtils.isEmpty(Config.getUser().mobiles)) {
                    return;
                }
                if (!isConnectionReady(connection)) {
                    return;
                }
                joinRoom(context, connection, userJid, userPass, circle);
            }
            Log.i("queryme", "joinRoom...end");
        }
        // 加入完成
        CircleChatManager.getInstance().shutdownExecutor();
    }

    /**
     * 加入一个圈子
     */
    private synchronized void joinRoom(Context context, XMPPConnection connection, String userJid,
            String userPass, CircleInfo circle) {
        // For a room not yet in getChatRooms, builds a new MultiUserChat and joins it with a
        // history request. For a known room, reuses the stored chat without joining again. In both
        // cases it attaches a fresh MessagePushListener and sends the messages queued for the
        // room. The method is synchronized on the manager, so two joins cannot interleave their
        // updates to the shared maps.
        ContactsApp application = (ContactsApp) context.getApplicationContext();
        MultiUserChat multiUserChat = null;

        String room_id = circle.getRoom_id();
        long last_success_msg_time = circle.getLast_success_msg_time();

        try {
            if (!isConnectionReady(connection)) {
                return;
            }
            DiscussionHistory history = null;
            // 新加入圈子
            if (application.getChatRooms() == null
                    || !application.getChatRooms().containsKey(room_id)) {
                // The room JID is the room id joined to the conference service of the chat
                // server's domain.
                String circleId = room_id + "@conference." + connection.getServiceName();
                multiUserChat = new MultiUserChat(connection, circleId);
                history = new DiscussionHistory();
                // A circle with no recorded successful message asks only for the last 5 stanzas.
                if (last_success_msg_time == 0) {
                    history.setMaxStanzas(5);
                } else {
                    // Otherwise the history starts 1 ms after the last stored message, so that
                    // message is not delivered again. For example, a stored time of 1000 asks for
                    // messages since 1001.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(last_success_msg_time + 1);
                    history.setSince(calendar.getTime());
                }
            } else {
                // For a known room, history stays null. The join below is then skipped, and only
                // the listener swap and the queued messages are handled.
                multiUserChat = application.getChatRooms().get(room_id);
            }
            // Removes the listener stored by an earlier join before adding the new one, so each
            // incoming message reaches a single MessagePushListener.
            if (application.getRoomStates() != null
                    && application.getRoomStates().containsKey(room_id)) {
                multiUserChat.removeMessageListener(((PacketListener) application
                        .getRoomStates().get(room_id)));
            }
            MessagePushListener messagePushListener = new MessagePushListener(context);
            application.getRoomStates().put(room_id, messagePushListener);
            multiUserChat.addMessageListener(messagePushListener);
            // 监听器先挂上再加入：房间在加入时紧接着发来历史消息
            if (history != null) {
                // No room password: the rooms have none, and the user's own password given here
                // would become the password of a room that this join creates.
                multiUserChat.join(userJid, null, history, SmackConfiguration.getPacketReplyTimeout());

                // Stored only after join returns. A join that throws leaves the room out of
                // getChatRooms, so the next joinCircles treats it as new.
                application.getChatRooms().put(room_id, multiUserChat);
            }
            // 发送当前圈子mapmsg消息

            List<MsgInfo> msgs = application.getMsgInfoMap().get(room_id);
            // Queued messages for this room are sent now and then removed from the map, so each
            // one goes out once.
            if (msgs != null) {
                for (MsgInfo msgInfo : msgs) {
                    GroupMessageManager.getInstance().sendMessage(multiUserChat, msgInfo,
                            application, false);
                }
                application.getMsgInfoMap().remove(room_id);
            }
            if (history != null) {
                // 圈子已重新加入：通知聊天页重取聊天室并发送仍在排队的消息
                context.sendBroadcast(new Intent(ConstantsParameter.RESEND_QUENE_MSG));
            }
        } catch (Exception e) {
            // On any failure, the room's listener and chat entries are removed and its queued data
            // is cleared. The next joinCircles then joins the room from scratch with a history
            // request.
            e.printStackTrace();
            Log.i("queryme", "加入圈子失败..." + room_id + " error:" + e.getMessage());
            // 理论上只有加入异常时才要删除listener和muticchat
            if (application.getRoomStates() != null
                    && application.getRoomStates().containsKey(room_id)) {
                MessagePushListener listener = application.getRoomStates()
                        .get(room_id);
                if (multiUserChat != null && listener != null) {
                    multiUserChat.removeMessageListener(listener);
                }
                application.getRoomStates().remove(room_id);
            }
            if (application.getChatRooms() != null
                    && application.getChatRooms().containsKey(room_id)) {
                application.getChatRooms().remove(room_id);
            }
            // 加入圈子出现异常时候，要清空此room_id的所有数据
            GroupMessageManager.clearMessages(context, room_id);
        }
    }

    private boolean isConnectionReady(XMPPConnection connection) {
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取本地圈子信息，本地没有时从服务器获取并保存
     */
    private List<CircleInfo> loadCircles(Context context) {
        // 加入所有圈子
        CircleDao circleDao = Config.getCircleDBHelper().getCircleDao();
        // Local circles are used as they are; the server is asked only when the local list is null
        // or empty.
        List<CircleInfo> circles = circleDao.getAllCircles();
        if (circles == null || circles.size() == 0) {
            QueryCircleListRequest request = new QueryCircleListRequest();
            try {
                QueryCircleListResponse response = request.getObject(Config
                        .requestByPost(Config.getServerUrl(), request.getData()));
                if (response.isSuccess()) {
                    circles = response.circle_list;
                    // Only a non-empty server list is saved. After a failed response or an
                    // IOException, the empty or null local result is returned, and joinCircles
                    // then joins nothing.
                    if (circles != null && circles.size() > 0) {
                        circleDao.saveCircles(circles);
                    }
                } else {
                    Log.i("queryme", "获取圈子数据失败");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return circles;
    }

    /**
     * Does nothing unless a user with a mobile number is logged in. Because the method is
     * synchronized, two callers cannot both see loggingIn as false and both queue a login.
     */
    public synchronized void startIm(Context context) {
        if (Config.getUser() == null || TextUtils.isEmpty(Config.getUser().mobiles)) {
            // 如果没有登录就不做任何动作
            return;
        }
        // Kept for ReconnectHandler's toast and for ReconnectTask's retry.
        this.context = context;
        if (loginTask == null) loginTask = new LoginImTask(this, context);

        // Rebuilds a one-thread pool after shutdownExecutor has set the field to null.
        if (executor == null) executor = Executors.newFixedThreadPool(1);

        // loggingIn is set here, before the task starts, so calls that arrive while the task is
        // still queued are ignored as well.
        if (loggingIn == false) {
            loggingIn = true;
            Log.i("connTest", "execute(loginIm_thread)...");
            executor.execute(loginTask);
        }
    }

    /**
     * 在线程中加载本地圈子信息
     */
    public void loadCircleListAsync(final Context context, final Handler replyHandler,
            final int messageWhat) {
        // Reads every circle on a new thread and posts the list to replyHandler as msg.obj under
        // messageWhat.
        Thread loadCircles_thread = new Thread(new LoadCirclesTask(this, messageWhat, replyHandler));
        loadCircles_thread.start();
    }

    /**
     * Runs on the caller's thread: it deletes the circle row by room id, then the circle's stored
     * messages.
     */
    public void removeCircle(Context context, String room_id) {
        // 删除此圈在list_circle中的信息
        final CircleDao circleDao = Config.getCircleDBHelper().getCircleDao();
        circleDao.deleteByJid(room_id);
        // 删除此圈对应的消息表
        Config.getCircleDBHelper().getMsgDao().deleteCircleMessages(room_id);
    }

    public boolean login(XMPPConnection connection, String jid, String pass) throws XMPPException {
        Log.i("queryme", "loginOpenfire....");
        if (!connection.isAuthenticated()) {
            // Skips login when the connection is already authenticated, so calling this again is
            // harmless. It always returns true; failures surface as XMPPException.
            // No "@" in the resource: Smack takes the domain after the last "@" of the bound JID.
            connection.login(jid, pass, "contacts_hub_client");
        }
        return true;
    }

    /*
     * 圈子模块离开退出
     */
    public synchronized void shutdownExecutor() {
        // shutdownNow interrupts the worker if a task is running. Setting the field to null lets
        // startIm build a new executor.
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public void clearCircleData(Context context) {
        // Empties the circle, message and picture tables on a new thread.
        new Thread(new ClearCircleDataTask(this)).start();
    }

    public void loadCircleCountsAsync(final Context context, final Handler replyHandler,
            final int messageWhat) {
        // On a new thread, posts the first element of the unread totals as msg.obj.
        Thread getCirclePicCount_Thread = new Thread(new LoadCircleCountsTask(this, messageWhat,
                replyHandler));
        getCirclePicCount_Thread.start();
    }

    public void removeCircleAsync(Context context, final String circleId) {
        // 使用线程来删除,防止阻塞
        Thread removeCircle_thread = new Thread(new RemoveCircleTask(this, circleId));
        removeCircle_thread.start();
    }

    public boolean isImConnected() {
        XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
        // Counts a pending login as connected, so callers don't start another one. Authentication
        // is not checked here.
        if ((connection != null && connection.isConnected()) || loggingIn) {
            return true;
        } else {
            return false;
        }
    }
}
