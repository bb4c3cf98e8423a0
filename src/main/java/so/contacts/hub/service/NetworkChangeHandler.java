/*
 * Handles connectivity messages. Message 1001 carries a NetworkInfo. On a connection it stores the
 * network kind and, if the kind changed, releases the data managers, reruns the network check and
 * notifies the contacts service. On a disconnect it clears the stored kind, releases the managers
 * and schedules message 1002 for 15 seconds later. Message 1002 runs NetworkRetryTask on a new
 * thread.
 */
package so.contacts.hub.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import so.contacts.hub.helper.ContactsUtils;

class NetworkChangeHandler extends Handler {
	final NetworkChangeReceiver receiver;

	NetworkChangeHandler(NetworkChangeReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1001) {
				
				// Any new connectivity message cancels a pending 1002, so reconnecting within 15
				// seconds stops the delayed task.
				receiver.messageHandler.removeMessages(1002);
                NetworkInfo info = (NetworkInfo) msg.obj;
                SharedPreferences preferences = receiver.context.getSharedPreferences("c_setting",
                        Context.MODE_PRIVATE);

                if (info != null && info.isAvailable() && info.isConnected()) {
					// Read before the write below so the old and new kinds can be compared. For
					// example, "mobile" followed by Wi-Fi stores "wifi", which differs and
					// triggers the refresh. Types other than mobile or Wi-Fi leave the stored
					// value unchanged.
					String lastNetMode = preferences.getString("lastNetMode", "");
					if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        preferences.edit().putString("lastNetMode", "mobile").commit();
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        preferences.edit().putString("lastNetMode", "wifi").commit();
                    }

                    if (TextUtils.isEmpty(lastNetMode)
                            || !lastNetMode.equals(preferences.getString("lastNetMode", ""))) {

                        ContactsUtils.releaseDataManagers(receiver.context);

						receiver.runNetworkCheck();

						receiver.notifyContactsService();
                    }
                    Log.i("queryme", "type:" + info.getType() + " typeName:" + info.getTypeName());
                } else {
                    Log.i("queryme", "no connect... ");
                    // 断网15秒后再处理发送中的消息
                    preferences.edit().putString("lastNetMode", "").commit();

					ContactsUtils.releaseDataManagers(receiver.context);

					receiver.messageHandler.sendEmptyMessageDelayed(1002, 15 * 1000);
                }
        } else if (1002 == msg.what) {
            Log.i("queryme", "contactNet updateAllSendingMsgToSendFailed...");
            new Thread(new NetworkRetryTask(NetworkChangeHandler.this)).start();
        }
	}

}
