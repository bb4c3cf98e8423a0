/*
 * Reads every stored circle on the thread that runs it and posts whatever getAllCircles returns to
 * replyHandler as msg.obj under messageWhat.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.core.Config;

class LoadCirclesTask implements Runnable {
    final CircleChatManager owner;
    private final int messageWhat;
    private final Handler replyHandler;

    LoadCirclesTask(CircleChatManager owner, int messageWhat, Handler replyHandler) {
        this.owner = owner;
        this.messageWhat = messageWhat;
        this.replyHandler = replyHandler;
    }

    @Override
    public void run() {
        List<CircleInfo> circles = Config.getCircleDBHelper().getCircleDao().getAllCircles();

        Message msg = new Message();
        msg.what = messageWhat;
        msg.obj = circles;
        replyHandler.sendMessage(msg);
    }
}
