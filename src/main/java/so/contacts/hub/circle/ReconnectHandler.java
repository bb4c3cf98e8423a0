/*
 * Handler on CircleChatManager that turns LoginImTask's delayed codes into a new login. 1002
 * reconnects directly, and 1003 first shows a network-problem toast; other codes are ignored.
 */
package so.contacts.hub.circle;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ReconnectHandler extends Handler {
    final CircleChatManager owner;

    ReconnectHandler(CircleChatManager owner) {
        this.owner = owner;
    }

    /**
     * The reconnect runs on a new thread, so clearing messages and restarting the login stay off
     * this Handler's thread.
     */
    private void scheduleReconnect() {
        new Thread(new ReconnectTask(this)).start();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1002:
            scheduleReconnect();
            break;
        case 1003:
            // Uses the context saved by startIm.
            Toast.makeText(owner.context.getApplicationContext(), "糟糕，网络好像出问题了，请检查网络后重试",
                    Toast.LENGTH_SHORT).show();
            scheduleReconnect();
            break;
        }
    }
}
