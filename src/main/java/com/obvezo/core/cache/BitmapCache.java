/*
 * Keeps decoded bitmaps in memory behind soft references, and fills that store from image files on
 * disk. The map keeps the caller's keys in insertion order. loadBitmap decodes a file named by the
 * hashed key in the app's network image cache directory and stores the result through putBitmap.
 * getCached returns a stored bitmap while it is still reachable and not recycled. Every method
 * works on the shared singleton, whose map accessors are synchronized on it. When memory runs out,
 * evictOldest recycles and drops the oldest entries and resets the size counter in
 * ImageLoaderHelper.
 */
package com.obvezo.core.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvezo.core.AppBase;
import com.obvezo.core.image.loader.ImageLoaderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache extends LinkedHashMap<Object, SoftReference<Bitmap>> {

	private static BitmapCache instance;

	/**
	 * Lazily creates the single instance; synchronizing on the class stops two threads from
	 * building two caches.
	 */
	public synchronized static BitmapCache getInstance() {
		if (null == instance) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * Returns null for an unknown key, a cleared reference or a recycled bitmap, and removes the
	 * entry in the last two cases. An out-of-memory error here triggers eviction and also returns
	 * null.
	 */
	public synchronized Bitmap getCached(Object argKey) {
		if (instance.containsKey(argKey)) {
			try {
				SoftReference<Bitmap> ref = instance.get(argKey);
				Bitmap tmp = ref.get();
				if (tmp != null && !tmp.isRecycled()) {
					return tmp;
				} else {
					instance.remove(argKey);
				}
			} catch (java.lang.OutOfMemoryError o) {
				o.printStackTrace();
				evictOldest();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public Bitmap loadBitmap(String key) {
		Bitmap bitmap = null;
		// The disk file is named by the hashed key, but the memory entry uses the raw key, so
		// getCached must be asked with the same unhashed string.
		String cacheKey = CacheKeys.hashKey(key);
		File cacheFile = new File(AppBase.Instance().getNetImagesCache(), cacheKey);
		if(cacheFile.exists()){
			FileInputStream in = null;
			try {
				in = new FileInputStream(cacheFile);
				bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					instance.putBitmap(key, new SoftReference<Bitmap>(bitmap));
					ImageLoaderHelper.cacheSize += cacheFile.length();
				} else {
					// A file that fails to decode is deleted, so later calls return null without
					// reading it again.
					cacheFile.delete();
				}
			} catch (FileNotFoundException e){
				e.printStackTrace();
			}catch (java.lang.OutOfMemoryError o) {
				o.printStackTrace();
				// After eviction, any bitmap already decoded is recycled and null is returned.
				evictOldest();
				if (null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	public synchronized void putBitmap(String argKey,
			SoftReference<Bitmap> argValue) {
		instance.put(argKey, argValue);
	}

	@Override
	public synchronized SoftReference<Bitmap> put(Object key, SoftReference<Bitmap> value) {
		return super.put(key, value);
	}

	@Override
	public synchronized SoftReference<Bitmap> get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized SoftReference<Bitmap> remove(Object key) {
		return super.remove(key);
	}

	/**
	 * Recycles and removes the oldest entries, leaving roughly the five newest. With 20 entries
	 * the loop stops after the 15th key, and with 5 or fewer it still removes the first one.
	 * Callers still holding these bitmaps now hold recycled objects.
	 */
	public synchronized void evictOldest() {
		if (instance != null) {
			int size = instance.size();
			// Keys are collected first and removed after the loop, because removing while
			// iterating keySet would throw ConcurrentModificationException.
			Map<Object, Object> removalKeys = new HashMap<Object, Object>();
			int i = 0;
			for (Object key : instance.keySet()) {
				removalKeys.put(key, key);
				SoftReference<Bitmap> ref = instance.get(key);
				if (null != ref && null != ref.get() && !ref.get().isRecycled()) {
					ref.get().recycle();
				}
				if (++i >= (size - 5))
					break;
			}
			for (Object Key : removalKeys.keySet()) {
				instance.remove(Key);
			}
			removalKeys.clear();
			ImageLoaderHelper.cacheSize = 0;
		}
	}

}
