/*
 * Holds one static XMPPConnection for the whole process, reached through a lock-guarded singleton.
 * connect builds the configuration once, with the host taken from Config's server URL, port 5222
 * and reconnection allowed. It then connects and, on success, adds a logging listener. An
 * XMPPException is only logged, and the connection is returned anyway, possibly unconnected.
 * disconnect closes it and clears the field, so the next connect builds a fresh one.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import so.contacts.hub.core.Config;

public class XmppConnectionManager {

	MessagePushListener listener = null;

	private static XMPPConnection connection = null;
	// 单实例
	private static XmppConnectionManager instance = null;
	// 多线程下同步
	private static final Object LOCK = new Object();

	/**
	 * Both the check and the creation happen inside LOCK, so concurrent first calls still create
	 * only one instance.
	 */
	public static XmppConnectionManager getInstance() {
		// 使用synchronized同步，保证多线程的情况下还是单例
		synchronized (LOCK) {
			if (instance == null) {
				instance = new XmppConnectionManager();
			}
		}
		return instance;
	}

	/*
	 * 注册一个连接
	 */
	public XMPPConnection connect(Context context) {
		try {
			if (connection == null) {
				// 配置服务器的端口等信息
				// The chat server runs on the host of the app's server setting.
				ConnectionConfiguration config = new ConnectionConfiguration(
						Uri.parse(Config.getServerUrl()).getHost(), 5222);
				config.setReconnectionAllowed(true);
				// 需要经常性地连接
				// 五分钟心跳
				SmackConfiguration.setKeepAliveInterval(5 * 60 * 1000);
				// 6 * 60 * 1000 = 360000 ms, which is six minutes to wait for a packet reply.
				SmackConfiguration.setPacketReplyTimeout(6 * 60 * 1000);

				connection = new XMPPConnection(config);
			}
			// connect is called on every call, including when the connection object already
			// exists.
			connection.connect();
			if (connection.isConnected()) {
				// 注册一个监听器，监听xmpp 的连接状态
				connection.addConnectionListener(new XmppConnectionListener(
						this));

			}
		} catch (XMPPException e) {
			e.printStackTrace();
			Log.i("xmpp", "XMPPException:" + e.getMessage());
		}
		return connection;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/*
	 * 断开连接
	 */
	public void disconnect() {
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
		// Cleared even when the connection was not connected, so the next connect rebuilds the
		// configuration and connection.
		connection = null;
	}
}
