/*
 * hold and release bracket a bulk write. In between, DataManagerService.startDataThread asks
 * holdsReload, which records each refused reload so that release starts at most one.
 */
package so.contacts.hub.service;

import android.content.Context;

import so.contacts.hub.businessbean.DataManager;

/**
 * Holds back the data service's contact reloads while a bulk write (a cloud restore) changes
 * thousands of contacts, and reloads once when it is released.
 */
public class ContactsReloadGate {

	private static ContactsReloadGate instance;

	private final Context context;
	private boolean held;
	private boolean reloadMissed;

	private ContactsReloadGate(Context context) {
		// The application context is kept, so the process-wide instance does not hold on to
		// whichever caller's context came first.
		this.context = context.getApplicationContext();
	}

	public static synchronized ContactsReloadGate get(Context context) {
		if (instance == null) {
			instance = new ContactsReloadGate(context);
		}
		return instance;
	}

	/** From now on contact changes only note that a reload is due. */
	public synchronized void hold() {
		held = true;
	}

	/** Ends the hold; if contacts changed meanwhile, reloads them now. */
	public void release() {
		boolean reload;
		synchronized (this) {
			held = false;
			reload = reloadMissed;
			reloadMissed = false;
		}
		// The flags are read and cleared under the lock, but the reload starts outside it; when
		// DataManagerService is not running, the missed reload is dropped.
		DataManagerService service = DataManager.getInstance(context).mDataManagerService;
		if (reload && service != null) {
			service.startDataThread();
		}
	}

	/** True (and the reload noted for later) while held. */
	synchronized boolean holdsReload() {
		if (held) {
			reloadMissed = true;
		}
		return held;
	}
}
