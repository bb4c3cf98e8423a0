/*
 * Starts each refresh task on a new thread after giving it the application context.
 */
package so.contacts.hub.widget.mywidget;

import android.content.Context;

/**
 * Runs widget refreshes that broadcasts ask for on a worker thread.
 */
class WidgetTickHelper {

	static void execute(Context context, TickUpdateTask task) {
		task.context = context.getApplicationContext();
		new Thread(task, "WidgetTick").start();
	}
}
