/*
 * Clears unread mentions: when the current user has unread items, it zeroes the local count and
 * asks each bound weibo client to clear its unread markers. It then broadcasts an update_notify
 * intent.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;

import com.obvezo.core.weibo.TencentWeiboApi;
import com.obvezo.core.weibo.WeiboClient;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.User;

class UnreadClearRunnable implements Runnable {
	final CatmeMessageFragment fragment;

	UnreadClearRunnable(CatmeMessageFragment caller) {
		this.fragment = caller;
	}

	@Override
	public void run() {
		User user = Config.getUser();
		// A zero or negative count skips everything, including the broadcast.
		if (user.unreadcatme > 0) {
			user.setUnreadCateme(0);
			if (user.isBindSina()) {
				WeiboClient sinaMicroblog = (WeiboClient) user.getWeibo(1);
				sinaMicroblog.clearUnread("cmt");
				sinaMicroblog.clearUnread("mention_status");
				sinaMicroblog.clearUnread("mention_cmt");
			}

			if (user.isBindTencent()) {
				TencentWeiboApi tencentMicroblog = (TencentWeiboApi) user.getWeibo(2);
				tencentMicroblog.clearUnread("1", "6");
			}

			Intent intent = new Intent(
					"update_notify");
			// The fragment must still be attached when this runs, since the broadcast is sent
			// through its activity.
			fragment.getActivity().sendBroadcast(intent);
		}
	}
}
