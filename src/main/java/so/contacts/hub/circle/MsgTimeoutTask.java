/*
 * A Runnable posted on a handler for one sent message. When it runs it hands itself to the owner,
 * which checks that it is still the registered task before failing the message.
 */
package so.contacts.hub.circle;

import android.os.Handler;

import so.contacts.hub.businessbean.MsgInfo;

/**
 * 发送超时：到时仍未收到回显的消息由GroupMessageManager置为失败。
 */
class MsgTimeoutTask implements Runnable {
    final GroupMessageManager owner;
    final MsgInfo msgInfo;
    /** 投递本任务的handler，取消时从中移除 **/
    Handler handler;

    MsgTimeoutTask(GroupMessageManager owner, MsgInfo msgInfo) {
        this.owner = owner;
        this.msgInfo = msgInfo;
    }

    @Override
    public void run() {
        owner.onTimeout(this);
    }
}
