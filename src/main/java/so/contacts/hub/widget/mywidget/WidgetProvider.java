/*
 * Base app-widget provider that logs lifecycle broadcasts and leaves drawing to subclasses. Each
 * update request becomes one updateWidget call per widget id, in array order.
 */
package so.contacts.hub.widget.mywidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class WidgetProvider extends AppWidgetProvider {
	
	public abstract void updateWidget(Context context, int appWidgetId);

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

	}

	@Override
	public void onDisabled(Context context) {
		Log.v("WidgetProvider", "onDisabled.");
	}

	@Override
	public void onEnabled(Context context) {
		Log.v("WidgetProvider", "onEnabled.");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("WidgetProvider", "onReceive:" + intent.getAction());
		// The super call dispatches the broadcast to onUpdate, onEnabled, onDisabled or onDeleted,
		// so without it none of them would run.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// An empty id array makes no updateWidget calls.
		for (int appWidgetId : appWidgetIds) {
			Log.v("WidgetProvider", "onUpdate WidgetId: " + appWidgetId);
			updateWidget(context, appWidgetId);
		}
	}
}
