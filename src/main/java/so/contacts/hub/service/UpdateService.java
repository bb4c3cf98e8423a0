/*
 * Keeps a WidgetUpdateThread running for the 4x2 home-screen widget, starting it in onStart and
 * stopping it in onDestroy by clearing its running flag and interrupting it. Each start also saves
 * the widget's ComponentName, the AppWidgetManager and the service itself in fields, and the new
 * thread is given the service. Binding is refused because onBind returns null, so clients can only
 * start the service.
 */
package so.contacts.hub.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import so.contacts.hub.widget.mywidget.Widget4x2Provider;

public class UpdateService extends Service {

	WidgetUpdateThread updateThread = null;
	ComponentName widgetComponent = null;
	AppWidgetManager appWidgetManager = null;
	Context context = null;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.e("Widget4x2", "onBind...");
		return null;
	}

	@Override
	public void onDestroy() {
		updateThread.setRunning(false);
		updateThread.interrupt();
		Log.e("Widget4x2", "stop_update_thread...");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("Widget4x2", "onStart...");
		
		widgetComponent = new ComponentName(this, Widget4x2Provider.class);
		appWidgetManager = AppWidgetManager.getInstance(this);
		
		// Each start stops the previous thread before creating a new one, so onDestroy stops
		// the only one still running.
		if (updateThread != null) {
			updateThread.setRunning(false);
			updateThread.interrupt();
		}
		updateThread = new WidgetUpdateThread(this);
		updateThread.start();
		
		context = this;
	}

}
