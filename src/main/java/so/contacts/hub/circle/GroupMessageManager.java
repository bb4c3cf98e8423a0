/*
 * Keeps circle chat messages in the local message table and sends them through a joined multi-user
 * chat room. When asked, a send registers a timeout task under the msg_id in the shared timeouts
 * map and posts it on the app's main handler. The message's echo then calls cancelTimeout;
 * otherwise the task calls onTimeout and the stored message is marked failed. Only the task
 * currently in the map for a msg_id may fail it, so a resend replaces and cancels the earlier
 * task.
 */
package so.contacts.hub.circle;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.core.Config;

/**
 * 圈子消息管理：本地存取消息，通过聊天室发送消息，并在发送超时后把消息置为失败。
 */
public class GroupMessageManager {

    /** 发出的消息在这段时间内没有收到服务器回显，就置为失败 **/
    static final long SEND_TIMEOUT = 30 * 1000L;

    private static GroupMessageManager instance = null;

    /** 等待回显的消息：msg_id -> 超时任务 **/
    final Map<String, MsgTimeoutTask> timeouts = new HashMap<String, MsgTimeoutTask>();

    public static synchronized GroupMessageManager getInstance() {
        if (instance == null) {
            instance = new GroupMessageManager();
        }
        return instance;
    }

    private GroupMessageManager() {
    }

    /**
     * 保存消息；已存在的msg_id只更新内容、时间和状态
     */
    public static void saveMessage(Context context, MsgInfo msgInfo) {
        Config.getCircleDBHelper().getMsgDao().saveMsg(msgInfo, true);
    }

    /**
     * 在线程中读取一页本地消息，通过handler以messageWhat回传，obj为消息列表，"upOrDown"为newerOrOlder
     */
    public static void loadMessages(Context context, final int pageSize, final long initId,
            final boolean newerOrOlder, final String circleJid, final Handler handler,
            final int messageWhat) {
        // The database read runs off the calling thread, and the result comes back only through
        // the handler, whose looper decides which thread receives it.
        new Thread(new MessageLoadTask(pageSize, initId, newerOrOlder, circleJid, handler,
                messageWhat)).start();
    }

    public static void deleteMessage(String msgId) {
        Config.getCircleDBHelper().getMsgDao().deleteMsg(msgId);
    }

    /**
     * 清除圈子排队待发的消息，并把正在发送的消息置为失败；roomId为null时处理所有圈子
     */
    public static void clearMessages(Context context, String roomId) {
        ContactsApp app = (ContactsApp) context.getApplicationContext();
        Map<String, List<MsgInfo>> queues = app.getMsgInfoMap();
        if (queues != null) {
            // A null roomId clears every circle's queue, while a room id drops only that circle's
            // queue. The same roomId then goes to markAllFailed.
            if (roomId == null) {
                queues.clear();
            } else {
                queues.remove(roomId);
            }
        }
        Config.getCircleDBHelper().getMsgDao().markAllFailed(roomId);
    }

    /**
     * 通过聊天室发送消息；聊天室不存在或连接断开时抛出IllegalStateException，调用方据此把消息入队。
     * watchTimeout为true时，在SEND_TIMEOUT内未收到回显（cancelTimeout）则置为失败。
     */
    public void sendMessage(MultiUserChat chat, MsgInfo msgInfo, ContactsApp app,
            boolean watchTimeout) throws XMPPException {
        // The message is sent first, so if sendToChat throws, no timeout is registered and nothing
        // is marked failed here.
        sendToChat(chat, msgInfo);
        if (watchTimeout) {
            MsgTimeoutTask task = new MsgTimeoutTask(this, msgInfo);
            synchronized (timeouts) {
                // A second send of the same msg_id replaces the earlier task and removes it from
                // the handler, so only the newest attempt can time out.
                MsgTimeoutTask old = timeouts.put(msgInfo.getMsg_id(), task);
                if (old != null) {
                    app.mainHandler.removeCallbacks(old);
                }
            }
            // The handler is stored on the task before posting, because cancelTimeout reads it to
            // remove the task.
            task.handler = app.mainHandler;
            app.mainHandler.postDelayed(task, SEND_TIMEOUT);
        }
    }

    /**
     * 只发送，不计超时
     */
    public void sendToChat(MultiUserChat chat, MsgInfo msgInfo) throws XMPPException {
        if (chat == null) {
            throw new IllegalStateException("chat room not joined: " + msgInfo.getMsg_circle_jid());
        }
        chat.sendMessage(msgInfo.getMsg_content());
    }

    /**
     * 收到自己消息的回显后取消超时
     */
    public void cancelTimeout(MsgInfo msgInfo) {
        MsgTimeoutTask task;
        synchronized (timeouts) {
            task = timeouts.remove(msgInfo.getMsg_id());
        }
        // A null task means no timeout was registered for this msg_id or it has already fired.
        if (task != null && task.handler != null) {
            task.handler.removeCallbacks(task);
        }
    }

    /** 超时任务执行时调用：仍在等待的消息置为失败 **/
    final void onTimeout(MsgTimeoutTask task) {
        synchronized (timeouts) {
            // A stale task, meaning one that was cancelled or replaced by a newer send, returns
            // without marking the message failed.
            if (timeouts.get(task.msgInfo.getMsg_id()) != task) {
                return;
            }
            timeouts.remove(task.msgInfo.getMsg_id());
        }
        // The database write happens after the lock is released, so other sends are not held up by
        // it.
        Config.getCircleDBHelper().getMsgDao().markFailed(task.msgInfo);
    }
}
