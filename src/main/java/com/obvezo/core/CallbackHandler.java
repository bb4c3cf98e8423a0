/*
 * Delivers a RequestTask result to a ResponseCallback on the handler's thread. A message with what
 * 0 goes to onSuccess, and any other code goes to onFailure, with msg.obj as the string. A null
 * callback drops every message.
 */
package com.obvezo.core;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

	private final ResponseCallback callback;

	CallbackHandler(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (callback != null) {
			// RequestTask sends 0 for success and 1 or 2 for its failure kinds.
			if (msg.what == 0) {
				this.callback.onSuccess((String) msg.obj);
			} else
				this.callback.onFailure((String) msg.obj);
		}
	}

}
