/*
 * Static hub for app-wide state: screen size, update and group-progress flags, a shared HTTP
 * client, and per-thread date formats. postEntity wraps the callback in a CallbackHandler and runs
 * a RequestTask on the application executor. That task posts through getHttpClient and reports
 * back on the handler's thread. Instance() must already return the application-backed singleton
 * before getHttpClient or executeAsync is called.
 */
package com.obvezo.core;

import android.content.Context;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.HttpEntity;

public class MDroidCore extends AppBase {
	private static final String TAG = MDroidCore.class.getSimpleName();

	/**
	 * Defaults of 480 by 800 remain until other code assigns the real screen size.
	 */
	public static int state, screenWidth = 480, screenHeight = 800;

	private static CoreHttpClient httpClient;

	static boolean updateEnabled = false;
	private static Handler updateHandler = new UpdateHandler();

	static boolean fontStarted = false, fontFinished = false;
	static boolean backStarted = false, backFinished = false;
	private static Handler groupFinishHandler = new GroupFinishHandler();

	private static ThreadLocal dateFormatHolder = new ThreadLocal();
	private static Locale locale = Locale.US;
	public static int retries = 0;

	protected MDroidCore() {
		super(null);
	}

	@Override
	public String getRootCache() {
		return "/mnt/sdcard/contactshub";
	}

	public static CoreHttpClient getHttpClient() {
		// Lazily created on first call with no locking, so two threads racing here could each
		// build a client.
		if (httpClient == null) {
			httpClient = new CoreHttpClient(Instance().getApplication());
		}
		return httpClient;
	}

	public static void setState(int s) {
		state = s;
	}

	public static void postEntity(Context context, final String id, String url,
			HttpEntity entity, ResponseCallback callback) {
		// The handler binds to the calling thread's Looper, so callbacks run on that thread.
		CallbackHandler handler = new CallbackHandler(callback);
		RequestTask poster = new RequestTask(url, entity, handler);
		executeAsync(poster);
	}

	public static void executeAsync(Runnable task) {
		Instance().getExecutor().execute(task);
	}

	public static SimpleDateFormat getDateFormat() {
		// A SimpleDateFormat held per thread, so concurrent callers never share one instance.
		SimpleDateFormat obj = (SimpleDateFormat) dateFormatHolder.get();
		if (obj == null) {
			// Date.toString layout with Locale.US, so day and month names parse in English
			// whatever the device locale.
			obj = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", locale);
			dateFormatHolder.set(obj);
		}
		return obj;
	}

}
