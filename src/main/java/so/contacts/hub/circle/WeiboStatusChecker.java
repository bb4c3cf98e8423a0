/*
 * Checks a posted status through the user's weibo object for the status's sns_id. For any sns_id
 * other than 3, a non-null result from getStatus calls onSuccess and a null result calls onFail.
 * For sns_id 3, the callback is never called.
 */
package so.contacts.hub.circle;

import com.obvezo.core.bean.Status;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;

class WeiboStatusChecker implements Runnable {

	private final Status status;
	final SnsShareHelper weiboSender;
	private final CallBack callback;

	WeiboStatusChecker(SnsShareHelper weiboSending, Status status,
			CallBack callBack) {
		this.weiboSender = weiboSending;
		this.status = status;
		this.callback = callBack;
	}

	@Override
	public void run() {
		if (status.sns_id != 3) {
			boolean success = Config.getUser().getWeibo(status.sns_id)
					.getStatus(String.valueOf(status.id)) != null;
			if (success) {
				callback.onSuccess("");
			} else {
				callback.onFail("");
			}
		}
	}
}
