/*
 * A value object: its final fields hold the sync address, user name and password, and only classes
 * in this package can read them.
 */
package com.gallavio.sync.client;

/**
 * Where and as whom a SyncClient syncs: the server's sync address and the account on it.
 */
public class SyncConfig {

	final String serverUri;
	final String username;
	final String password;

	SyncConfig(String serverUri, String username, String password) {
		this.serverUri = serverUri;
		this.username = username;
		this.password = password;
	}
}
