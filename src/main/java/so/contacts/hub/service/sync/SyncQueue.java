/*
 * Holds a single eagerly created instance behind a private constructor, so every caller of
 * getInstance shares the same lock-free queue of SyncTask objects.
 */
package so.contacts.hub.service.sync;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The one queue of sync tasks waiting to run, shared by every SyncExecutor so tasks queued while
 * an executor runs are picked up by it. Safe to use from several threads.
 */
public class SyncQueue extends ConcurrentLinkedQueue<SyncTask> {

	private static final long serialVersionUID = 1L;
	private static final SyncQueue instance = new SyncQueue();

	private SyncQueue() {
	}

	public static SyncQueue getInstance() {
		return instance;
	}
}
