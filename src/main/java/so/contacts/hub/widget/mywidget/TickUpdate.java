/*
 * Logs each broadcast's action, then passes the context and a new TickUpdateTask built with this
 * receiver to WidgetTickHelper.execute.
 */
package so.contacts.hub.widget.mywidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TickUpdate extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("TickUpdate", "Tick update: " + intent.getAction());

		WidgetTickHelper.execute(context, new TickUpdateTask(this));
	}

}
