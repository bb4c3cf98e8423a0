/*
 * One login round for the circle chat, run on CircleChatManager's executor. If the shared
 * connection is down, it disconnects and tries connect up to twice. It then logs in with the
 * user's op_uid and op_pwd and joins the circles. At several points it checks that a user with a
 * mobile number is still logged in, and ends quietly if not. A failed connect posts 1003 and an
 * exception posts 1002 to the manager's ReconnectHandler after 5 seconds, which starts another
 * round; the finally block always clears loggingIn so that round can be queued.
 */
package so.contacts.hub.circle;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.jivesoftware.smack.XMPPConnection;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.XmppConnectionManager;

class LoginImTask implements Runnable {
    final CircleChatManager owner;
    Context context;
    ContactsApp app;

    public LoginImTask(CircleChatManager owner, Context context) {
        this.owner = owner;
        this.context = context;
        app = (ContactsApp) context.getApplicationContext();
    }

    @Override
    public void run() {
        try {
            if (Config.getUser() == null || TextUtils.isEmpty(Config.getUser().mobiles)) {
                // 如果没有登录就不做任何动作
                return;
            }

            CircleChatManager.loggingIn = true;

            // Looper.prepare throws if the thread already has a Looper, hence the check.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // Drops any pending exception retry, since this round replaces it.
            owner.handler.removeMessages(1002);

            Log.i("queryme", "loginIm start..." + this);
            XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
            // 连接服务器
            if (connection == null || !connection.isConnected()) {
                XmppConnectionManager.getInstance().disconnect();
                // At most two attempts. A failed attempt waits 3 seconds, including after the last
                // one, so a full failure costs about 6 seconds plus connect time.
                for (int connTimes = 0, max = 2; connTimes < max; connTimes++) {
                    // 多次尝试连接IM
                    if (Config.getUser() == null || TextUtils.isEmpty(Config.getUser().mobiles)) {
                        // 如果没有登录就不做任何动作
                        return;
                    }
                    connection = XmppConnectionManager.getInstance().connect(context);
                    if (connection != null && connection.isConnected()) {
                        Log.i("queryme", "连接成功...");
                        break;
                    } else {
                        Thread.sleep(3000);
                        Log.i("queryme", "连接失败...第" + (connTimes + 1) + "次重试连接");
                    }
                }
            }
            if (connection.isConnected()) {
                final String op_uid = Config.getUser().op_uid;
                final String op_pwd = Config.getUser().op_pwd;
                if (Config.getUser() == null || TextUtils.isEmpty(Config.getUser().mobiles)) {
                    // 如果没有登录就不做任何动作
                    return;
                }
                if (owner.login(connection, op_uid, op_pwd)) {
                    Log.i("queryme", "登录成功。。...");
                    owner.joinCircles(context, connection, op_uid, op_pwd);
                } else {
                    app.getChatRooms().clear();
                    Log.i("queryme", "登录失败了。。...");
                }
            } else {
                Log.i("queryme", "连接失败了。。...");
                // 1003 makes ReconnectHandler show a network toast before reconnecting.
                owner.handler.sendEmptyMessageDelayed(1003, 5 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("queryme", "连接出现异常了。。..." + e.getMessage());
            // 1002 reconnects without a toast.
            owner.handler.sendEmptyMessageDelayed(1002, 5 * 1000);
        } finally {
            // Runs on every exit, including the early returns and the return after joinCircles, so
            // startIm can queue the next round.
            CircleChatManager.loggingIn = false;
        }
    }
}
