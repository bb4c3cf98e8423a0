/*
 * Receives Smack connection events and only logs them under the tag "xmpp". The manager reference
 * is kept but never used.
 */
package so.contacts.hub.helper;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;

class XmppConnectionListener implements ConnectionListener {

	final XmppConnectionManager manager;

	XmppConnectionListener(XmppConnectionManager xmppconnectionmanager) {
		super();
		manager = xmppconnectionmanager;
	}

	/*
	 * 连接中断
	 */
	@Override
	public void connectionClosed() {
		Log.i("xmpp", "connectionClosed:");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.i("xmpp", "connectionClosedOnError:");
	}

	/*
	 * 得到实验间隔多少时间进行重连
	 */
	@Override
	public void reconnectingIn(int seconds) {
		Log.i("xmpp", "connectionClosedOnError:");
	}

	/*
	 * 异常告诉用户重连失败
	 */
	@Override
	public void reconnectionFailed(Exception e) {
		Log.i("xmpp", "reconnectionFailed:");
	}
	
	/*
	 * 当重新连上xmpp 做的调用的事件，用户判断现在xmpp 的状态
	 */
	@Override
	public void reconnectionSuccessful() {
		Log.i("xmpp", "reconnectionSuccessful:");
	}

}
