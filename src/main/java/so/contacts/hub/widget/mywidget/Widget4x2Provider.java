/*
 * Builds the widget's RemoteViews from scratch on every refresh, reading the clock and the call
 * log each time. It pushes them either to one widget id or, through updateAll, to every instance
 * of this provider. UpdateService is started when the provider is enabled and stopped when it is
 * disabled.
 */
package so.contacts.hub.widget.mywidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import java.util.Date;

import so.contacts.hub.R;
import so.contacts.hub.service.UpdateService;
import so.contacts.hub.ui.MainActivity;

/**
 * The 4x2 home-screen widget: the time and date, the number of unread missed calls, and a tap
 * that opens the app. While any such widget exists, UpdateService keeps it current.
 */
public class Widget4x2Provider extends WidgetProvider {

	@Override
	public void updateWidget(Context context, int appWidgetId) {
		AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, buildViews(context));
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		context.startService(new Intent(context, UpdateService.class));
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		context.stopService(new Intent(context, UpdateService.class));
	}

	/** Pushes fresh content to every 4x2 widget. */
	public static void updateAll(Context context) {
		AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, Widget4x2Provider.class),
				buildViews(context));
	}

	public static RemoteViews buildViews(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);
		Date now = new Date();
		// Time and date follow the device's locale and its 12/24-hour setting.
		views.setTextViewText(R.id.widget_time, DateFormat.getTimeFormat(context).format(now));
		views.setTextViewText(R.id.widget_date, DateFormat.getLongDateFormat(context).format(now));
		views.setTextViewText(R.id.widget_missed_calls,
				context.getString(R.string.widget_missed_calls, countMissedCalls(context)));
		Intent open = new Intent(context, MainActivity.class);
		// A widget click starts the activity from outside any activity task, which needs NEW_TASK.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		views.setOnClickPendingIntent(R.id.widget_root,
				PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
		return views;
	}

	private static int countMissedCalls(Context context) {
		Cursor c = null;
		try {
			// Counts unread missed calls, that is, rows of type MISSED whose NEW flag is 1. Only
			// _ID is fetched, because only the row count is used.
			c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID },
					CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
					new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" }, null);
			return c == null ? 0 : c.getCount();
		} catch (SecurityException e) {
			// Without call-log permission the widget shows no missed calls.
			return 0;
		} finally {
			// Closing in finally releases the cursor both on the normal return and after a
			// SecurityException.
			if (c != null) {
				c.close();
			}
		}
	}
}
