/*
 * Runs on its own thread against the UpdateService it was given, reading that service's
 * appWidgetManager and widgetComponent on every pass. Because running is volatile, a stop request
 * from another thread ends the loop.
 */
package so.contacts.hub.service;

import android.util.Log;

import so.contacts.hub.widget.mywidget.Widget4x2Provider;

/**
 * UpdateService's loop: refreshes the 4x2 widgets at the start of every minute until stopped
 * with setRunning(false) and interrupt().
 */
class WidgetUpdateThread extends Thread {

	final UpdateService service;
	private volatile boolean running = true;

	WidgetUpdateThread(UpdateService service) {
		this.service = service;
	}

	void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		while (running) {
			service.appWidgetManager.updateAppWidget(service.widgetComponent, Widget4x2Provider.buildViews(service));
			try {
				// Sleeps only until the next minute boundary. At 12.5 s past the minute it sleeps
				// 47500 ms, so the refreshes land near the start of each minute.
				Thread.sleep(60000 - System.currentTimeMillis() % 60000);
			} catch (InterruptedException e) {
				// An interrupt only cuts the sleep short. The loop ends only if running was
				// cleared first; otherwise the widgets are refreshed at once.
				Log.v("Widget4x2", "update thread interrupted");
			}
		}
	}
}
