/*
 * Registered by HttpManager for connectivity changes; each broadcast reapplies that manager's
 * proxy settings.
 */
package com.obvezo.core.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionChangedBroadcastReceiver extends BroadcastReceiver {

	private HttpManager client;

	public ConnectionChangedBroadcastReceiver(HttpManager client) {
		this.client = client;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		client.updateProxy();
	}

}
