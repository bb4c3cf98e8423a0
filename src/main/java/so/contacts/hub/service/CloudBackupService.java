/*
 * A screen binds, takes the service from LocalBinder.getService and calls startBackup or
 * startRecover with its listener. Each call makes a manager through createInstance, and onDestroy
 * later stops whatever the managers' getInstance still returns. The service itself keeps no job
 * state.
 */
package so.contacts.hub.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import so.contacts.hub.cloudbackupandrecover.CloudBackupManager;
import so.contacts.hub.cloudbackupandrecover.CloudRecoverManager;
import so.contacts.hub.ui.cloudbackup.OnBackupListener;
import so.contacts.hub.ui.cloudbackup.OnRecoverListener;

/**
 * Runs a cloud backup or a restore for the screen bound to it, so the work keeps going while the
 * screen is rebuilt. Progress goes to the listener the screen hands over. Unbinding while idle
 * ends the service; a running job is stopped when the service is destroyed.
 */
public class CloudBackupService extends Service {

	/**
	 * Returns the service object itself, so the binder is usable only by callers in the same
	 * process.
	 */
	public class LocalBinder extends Binder {
		public CloudBackupService getService() {
			return CloudBackupService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Starts a backup of the contacts with a new manager; false if it could not start. */
	public boolean startBackup(OnBackupListener listener) {
		CloudBackupManager manager = CloudBackupManager.createInstance(this);
		manager.setOnBackupListener(listener);
		// The caller learns from this result whether the job began; progress then goes to the
		// listener.
		return manager.start();
	}

	/** Starts a restore from the cloud snapshots with a new manager; false if it could not start. */
	public boolean startRecover(OnRecoverListener listener) {
		CloudRecoverManager manager = CloudRecoverManager.createInstance(this);
		manager.setOnRecoverListener(listener);
		return manager.start();
	}

	@Override
	public void onDestroy() {
		// Either manager may be null, so each is checked before stop.
		CloudBackupManager backup = CloudBackupManager.getInstance();
		if (backup != null) {
			backup.stop();
		}
		CloudRecoverManager recover = CloudRecoverManager.getInstance();
		if (recover != null) {
			recover.stop();
		}
		super.onDestroy();
	}
}
