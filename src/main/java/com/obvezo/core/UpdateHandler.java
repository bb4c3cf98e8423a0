/*
 * Sends an "update_info" broadcast through the application context whenever a message with what 1
 * arrives.
 */
package com.obvezo.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;

		if (what != 1) {

		} else {
			Intent intent = new Intent("update_info");
			MDroidCore.Instance().getApplication().sendBroadcast(intent);
		}

		if (!MDroidCore.updateEnabled) {

		} else {
			switch (what) {
			}
		}
	}
}
