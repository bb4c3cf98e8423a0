/*
 * Derives the server addresses from one base value, read from a system property on every call.
 * Setting the property therefore changes later addresses without a restart, and the auth and sync
 * addresses are that base with a fixed path appended.
 */
package com.gallavio.net;

import android.content.Context;

/**
 * The cloud sync server: its address (the one setting for it, "gallavio.server" as a system
 * property, else the default) and the addresses of its parts.
 */
public class CloudService {

	private static final String DEFAULT_SERVER = "http://localhost:8080/gallavio";

	private final Context context;

	public CloudService(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The server's base address, without a trailing slash. */
	public static String getServer() {
		return System.getProperty("gallavio.server", DEFAULT_SERVER);
	}

	/** Where user name and password are checked. */
	public static String getAuthUri() {
		return getServer() + "/auth";
	}

	/** Where the sync data goes. */
	public static String getSyncUri() {
		return getServer() + "/ds";
	}
}
