package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;

import so.contacts.hub.core.Config;

class LoadCircleCountsTask implements Runnable {
    final CircleChatManager owner;
    private final int messageWhat;
    private final Handler replyHandler;

    LoadCircleCountsTask(CircleChatManager owner, int messageWhat, Handler replyHandler) {
        this.owner = owner;
        this.messageWhat = messageWhat;
        this.replyHandler = replyHandler;
    }

    @Override
    public void run() {
        // Only the first element of the array is posted, so getUnreadTotals must return at least one
        // element.
        int[] count = Config.getCircleDBHelper().getCircleDao().getUnreadTotals();
        Message msg = new Message();
        msg.what = messageWhat;
        msg.obj = count[0];
        replyHandler.sendMessage(msg);
    }
}
