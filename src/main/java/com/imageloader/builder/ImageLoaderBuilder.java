/*
 * Fixes the loader's settings: the 240-pixel cap, three threads, and a cache of one eighth of the
 * heap limit, capped at Integer.MAX_VALUE before the int cast; for example, a 256 MB heap gives a
 * 32 MB cache.
 */
package com.imageloader.builder;

import android.content.Context;

import com.imageloader.ImageLoader;

/**
 * Makes an ImageLoader with the app's settings for avatars and photos: pictures at most 240
 * pixels a side, an eighth of the app's memory for the cache, three loading threads.
 */
public class ImageLoaderBuilder {

	private final Context context;

	public ImageLoaderBuilder(Context context) {
		this.context = context;
	}

	public ImageLoader build() {
		int cacheBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		return new ImageLoader(context, 240, cacheBytes, 3);
	}
}
