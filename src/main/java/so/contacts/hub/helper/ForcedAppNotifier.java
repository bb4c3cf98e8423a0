package so.contacts.hub.helper;

import android.content.Context;

import so.contacts.hub.businessbean.ForcedAppInfo;

public class ForcedAppNotifier {
	/**
	 * The view receives the image when the download finishes, and only then posts the notification
	 * or recommendation.
	 */
	public void show(Context context, ForcedAppInfo appInfo, int mode) {
		ForcedAppNotificationView view = new ForcedAppNotificationView(this,
				context, appInfo, mode);

		new ImageDownloadTask(this, view, context).execute(appInfo.icon_url);
	}
}
