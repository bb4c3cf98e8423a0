/*
 * Binder for local clients; getService hands them the DataManagerService instance itself.
 */
package so.contacts.hub.service;

import android.os.Binder;

public class DataManagerBinder extends Binder {
	final DataManagerService service;


	public DataManagerBinder(DataManagerService service) {
		this.service = service;
	}

	public DataManagerService getService() {
		return service;
	}
}
