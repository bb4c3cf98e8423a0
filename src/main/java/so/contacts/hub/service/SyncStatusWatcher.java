/*
 * Watches sync activity on the service account and reports the WeChat match state. For each
 * pending authority it broadcasts the sync state while isInited() is false or a sync is active or
 * pending. Once the service is inited and the authority is idle, it runs the WeChat match if the
 * start flag is set.
 */
package so.contacts.hub.service;

import java.util.Iterator;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;

import so.contacts.hub.core.ConstantsParameter;

class SyncStatusWatcher implements SyncStatusObserver {
	final DataManagerService service;
	// 上下文
	private final Context context;

	SyncStatusWatcher(DataManagerService service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public void onStatusChanged(int which) {
		// 同步进行状态变化时，广播同步状态
		if (which == ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE
				&& service.account != null && service.pendingIds != null && service.pendingIds.size() > 0) {

			Iterator iterator = service.pendingIds.iterator();

			while (true) {

				if (!iterator.hasNext()) {
					break;
				}

				String authority = (String) iterator.next();

				boolean isActive = ContentResolver.isSyncActive(service.account,
						authority);

				boolean isPending = ContentResolver.isSyncPending(service.account,
						authority);

				if (!service.isInited() || isActive || isPending) {

					Intent intent = new Intent(
							ConstantsParameter.WEIXIN_SYNC_STATUS_CHANGE);
					// The extra is true only when isInited() is false and this authority is idle.
					// For example, a not-inited service with a pending sync sends false.
					intent.putExtra("wx_match_complete", !isActive
							&& !isPending);

					context.sendBroadcast(intent);

				} else {

					// 微信同步
					if (service
							.getSharedPreferences("c_setting", 0)
							.getBoolean("start_weixin_sync",
									false)) {

						service.notifyWeChatMatch();

						// Committing false right after the match keeps later authorities in this
						// loop, and later callbacks, from running it again.
						service.getSharedPreferences("c_setting", 0).edit()
								.putBoolean("start_weixin_sync", false)
								.commit();
					}
				}
			}
		}

	}
}
