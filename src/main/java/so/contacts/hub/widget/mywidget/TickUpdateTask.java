/*
 * Carries one widget refresh to a worker thread and holds the broadcast open while it runs. It
 * must be built inside the receiver's onReceive, where goAsync applies, and it must get its
 * context before run.
 */
package so.contacts.hub.widget.mywidget;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * Refreshes the widgets for one time broadcast off the main thread. It keeps the broadcast open
 * (goAsync) until the refresh is done, so the process is not dropped half way.
 */
class TickUpdateTask implements Runnable {

	final TickUpdate receiver;
	private final BroadcastReceiver.PendingResult pending;
	Context context;

	TickUpdateTask(TickUpdate receiver) {
		this.receiver = receiver;
		this.pending = receiver.goAsync();
	}

	@Override
	public void run() {
		try {
			Widget4x2Provider.updateAll(context);
		} finally {
			if (pending != null) {
				pending.finish();
			}
		}
	}
}
