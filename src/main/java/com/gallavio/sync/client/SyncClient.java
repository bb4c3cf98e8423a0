/*
 * Keeps the application context and a SyncConfig built from the sync address and account
 * credentials passed in; constructing it performs no network work.
 */
package com.gallavio.sync.client;

import android.content.Context;

/**
 * The client side of cloud contact sync, set up with the server's sync address and the account
 * to sync as.
 */
public class SyncClient {

	private final Context context;
	private final SyncConfig config;

	public SyncClient(Context context, String serverUri, String username, String password) {
		this.context = context.getApplicationContext();
		this.config = new SyncConfig(serverUri, username, password);
	}
}
