/*
 * Lazily creates a single MDroidCore as the shared instance and gives library code the
 * Application, cache folders, a five-thread executor and an HTTP user agent. The Application
 * starts as the constructor's value and can be replaced with setApplication; while it is null, the
 * user agent falls back to a fixed name. onLowMemery trims the bitmap cache and, when the image
 * task storage is a StorageUtils, its memory cache too.
 */
package com.obvezo.core;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obvezo.core.cache.BitmapCache;
import com.obvezo.core.image.task.IStorage;
import com.obvezo.core.image.task.ImageTaskManager;
import com.obvezo.core.image.task.StorageUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's hold on the running app: its Application (handed on with setApplication when the
 * app starts), the cache folders under getRootCache(), the background executor and the user agent
 * of its HTTP requests.
 */
public abstract class AppBase {

	private static AppBase instance;

	private Application application;
	private ExecutorService executor;

	protected AppBase(Application application) {
		this.application = application;
	}

	/** The one instance, an MDroidCore. */
	public static synchronized AppBase Instance() {
		// Synchronized so that two threads asking at the same moment cannot both create an
		// instance.
		if (instance == null) {
			instance = new MDroidCore();
		}
		return instance;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	/** The folder all caches of the library live under. */
	public abstract String getRootCache();

	/** Where downloaded network images are kept. */
	public String getNetImagesCache() {
		File dir = new File(getRootCache(), "images");
		// Created on demand. A failed mkdirs is not reported, and the path is returned either way.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	public synchronized ExecutorService getExecutor() {
		if (executor == null) {
			// Five threads from MDroidThreadFactory, created on first use and then reused by every
			// caller.
			executor = Executors.newFixedThreadPool(5, new MDroidThreadFactory());
		}
		return executor;
	}

	/** "<package>/<version name> (Android <release>; <model>)". */
	public String getUserAgent() {
		String app = "MDroid";
		// Without an Application the agent starts with the fixed name instead of the package name
		// and version.
		if (application != null) {
			app = application.getPackageName();
			try {
				PackageInfo info = application.getPackageManager().getPackageInfo(app, 0);
				app = app + "/" + info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// keeps the bare package name
			}
		}
		return app + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	/** Lets the bitmaps held in memory go. */
	public void onLowMemery() {
		// Evicts from BitmapCache first, then clears the image task storage's memory cache only
		// when that storage is a StorageUtils; any other storage type is left untouched.
		BitmapCache.getInstance().evictOldest();
		IStorage storage = ImageTaskManager.getInstance().getStorage();
		if (storage instanceof StorageUtils) {
			((StorageUtils) storage).clearMemoryCache();
		}
	}
}
