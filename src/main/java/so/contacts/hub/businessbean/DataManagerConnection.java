/*
 * Publishes the bound DataManagerService into DataManager's public field when the binder is a
 * DataManagerBinder, and clears it on disconnect, which sends DataManager back to its ContactsApp
 * fallbacks.
 */
package so.contacts.hub.businessbean;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import so.contacts.hub.service.DataManagerBinder;

class DataManagerConnection implements ServiceConnection {

	final DataManager dataManager;

	DataManagerConnection(DataManager dm) {
		dataManager = dm;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (service instanceof DataManagerBinder) {
			dataManager.mDataManagerService = ((DataManagerBinder) service)
					.getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		dataManager.mDataManagerService = null;

	}

}
