/*
 * Starts the recommendation flow and posts its notifications. show creates a
 * ForcedAppNotificationView and starts an ImageDownloadTask for the icon; the view calls back into
 * notifyApp once the bitmap is set. notifyName and notifyApp both go through builder, which
 * registers the "forced_app" channel and wraps the intent in a PendingIntent. They then post
 * through post, which passes the chosen ID to NotificationManager.notify.
 */
package so.contacts.hub.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ForcedAppInfo;

public class ForcedAppNotifier {
	private static final String CHANNEL = "forced_app";

	public void show(Context context, ForcedAppInfo appInfo, int mode) {
		ForcedAppNotificationView view = new ForcedAppNotificationView(this,
				context, appInfo, mode);

		// Only the icon URL is passed, and the download runs asynchronously. The notification
		// appears only after onPostExecute hands the bitmap to the view.
		new ImageDownloadTask(this, view, context).execute(appInfo.icon_url);
	}

	/** Tells the user the named app is now on the phone; a tap opens the given screen. */
	public void notifyName(Context context, Class<?> target, String appName) {
		Intent intent = new Intent(context, target);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The ID is the app name's hash, so a second notice for the same name replaces the first.
		post(context, appName.hashCode(), builder(context, intent)
				.setContentTitle(appName)
				.setContentText(context.getString(R.string.forced_app_installed, appName)));
	}

	/** Recommends the app with its icon; a tap opens the given screen for that app. */
	public void notifyApp(Context context, Class<?> target, ForcedAppInfo appInfo, Bitmap icon) {
		Intent intent = new Intent(context, target);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("forced_app_recommend_id", appInfo.f_a_id);
		Notification.Builder builder = builder(context, intent)
				.setContentTitle(appInfo.app_name)
				.setContentText(appInfo.app_remark);
		if (icon != null) {
			builder.setLargeIcon(icon);
		}
		post(context, (int) appInfo.f_a_id, builder);
	}

	private Notification.Builder builder(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs on every build; the platform accepts repeated registration of the same channel ID.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL,
				context.getString(R.string.forced_app_channel), NotificationManager.IMPORTANCE_DEFAULT));
		// The request code is the hash of the intent's URI form, which encodes the target and the
		// extras. Intents for different apps therefore get separate PendingIntents, while
		// FLAG_UPDATE_CURRENT refreshes a matching one.
		PendingIntent pi = PendingIntent.getActivity(context, intent.toUri(0).hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Notifications from this builder are always auto-cancel, unlike the ongoing type-2 path
		// in ForcedAppNotificationView.
		return new Notification.Builder(context, CHANNEL)
				.setSmallIcon(R.drawable.status_icon)
				.setContentIntent(pi)
				.setAutoCancel(true);
	}

	private void post(Context context, int id, Notification.Builder builder) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, builder.build());
	}
}
