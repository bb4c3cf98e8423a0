/*
 * Holds the arguments of one page query. When run, it reads the messages from the message table on
 * its own thread and sends them to the reply handler. The list goes in obj under messageWhat, and
 * the direction flag travels in the message bundle under "upOrDown", so the receiver can tell
 * which direction the page was read in.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.core.Config;

/**
 * 在独立线程中读取一页聊天记录，通过Handler回调到主线程。
 */
class MessageLoadTask implements Runnable {
    private final int pageSize;
    private final long initId;
    private final boolean newerOrOlder;
    private final String circleJid;
    private final Handler replyHandler;
    private final int messageWhat;

    MessageLoadTask(int pageSize, long initId, boolean newerOrOlder, String circleJid,
            Handler replyHandler, int messageWhat) {
        this.pageSize = pageSize;
        this.initId = initId;
        this.newerOrOlder = newerOrOlder;
        this.circleJid = circleJid;
        this.replyHandler = replyHandler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void run() {
        List<MsgInfo> msgs = Config.getCircleDBHelper().getMsgDao()
                .queryMsgs(pageSize, initId, newerOrOlder, circleJid);
        Message msg = replyHandler.obtainMessage(messageWhat, msgs);
        // getData creates the bundle when the message has none, so putBoolean always has a bundle
        // to write to.
        msg.getData().putBoolean("upOrDown", newerOrOlder);
        replyHandler.sendMessage(msg);
    }
}
