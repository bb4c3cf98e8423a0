/*
 * Posts an entity to a URL on a worker thread and reads the response body. It reports the result
 * to the handler as message code 0 with the body, or as code 1 or 2 with an error string.
 */
package com.obvezo.core;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.HttpEntity;

class RequestTask implements Runnable {

	private final String url;
	private final HttpEntity entity;
	private final Handler responseHandler;

	RequestTask(String url, HttpEntity entity, Handler handler) {
		this.url = url;
		this.entity = entity;
		this.responseHandler = handler;
	}

	@Override
	public void run() {
		try {
			// Blocks on the network, so this must run off the main thread, as executeAsync does.
			String reponseBody = MDroidCore.getHttpClient()
					.post(this.url, this.entity).execute().readBody();

			Message msg = this.responseHandler.obtainMessage(0);
			msg.obj = reponseBody;
			this.responseHandler.sendMessage(msg);
		} catch (ConnectException e) {
			Message msg = this.responseHandler.obtainMessage(1);
			msg.obj = "网络链接不可用";
			this.responseHandler.sendMessage(msg);
		} catch (IOException e) {
			// Any other I/O failure, including a failed body read, arrives as code 2.
			Message msg = this.responseHandler.obtainMessage(2);
			msg.obj = "Read stram error.";
			this.responseHandler.sendMessage(msg);
		}
	}

}
