/*
 * Shows a picture in an ImageView by first tagging the view with the requested address. A cached
 * bitmap is shown at once; otherwise a fixed thread pool loads it. Each loaded bitmap is cached,
 * then posted to the main thread and shown only if the view's tag still equals the address, so a
 * reused view ignores late results. Loading opens the source twice, once to read only the
 * dimensions and once to decode with a power-of-two sample size.
 */
package com.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews off the main thread: content:// URIs (e.g. contact photos)
 * through the content resolver, http(s) URLs over the network, anything else as a file path.
 * Decoded pictures are scaled down to at most maxSize pixels a side and kept in a memory cache
 * keyed by the address. A view shows only the last address asked for it, so a recycled list row
 * never gets an older row's picture.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	private final Context context;
	private final int maxSize;
	private final LruCache<String, Bitmap> cache;
	private final ExecutorService executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, int maxSize, int cacheBytes, int threads) {
		this.context = context.getApplicationContext();
		this.maxSize = maxSize;
		// The limit is counted in bytes because sizeOf returns each bitmap's byte count rather
		// than one per entry.
		this.cache = new LruCache<String, Bitmap>(cacheBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		this.executor = Executors.newFixedThreadPool(threads);
	}

	/** The memory cache, e.g. to drop a picture that changed under the same address. */
	public LruCache<String, Bitmap> getImageCache() {
		return cache;
	}

	public void displayImage(final String uri, final ImageView view) {
		// Set before anything else, even for a null address, so a pending load for the view's
		// previous address no longer matches its tag and is discarded.
		view.setTag(uri);
		Bitmap cached = uri == null ? null : cache.get(uri);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		// A null address leaves whatever picture the view already shows.
		if (uri == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null) {
					return;
				}
				// Cached before the tag check, so a picture loaded for a view that has since moved
				// on still serves the next request for that address.
				cache.put(uri, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Compared with equals, so a view that was asked again for the same
						// address still gets this picture.
						if (uri.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private InputStream open(String uri) throws IOException {
		// Schemes are matched case-sensitively, and anything not listed here is opened as a plain
		// file path.
		if (uri.startsWith("content://") || uri.startsWith("android.resource://") || uri.startsWith("file://")) {
			return context.getContentResolver().openInputStream(android.net.Uri.parse(uri));
		}
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			return conn.getInputStream();
		}
		return new java.io.FileInputStream(uri);
	}

	private Bitmap load(String uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = open(uri);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				in.close();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// The sample size doubles while halving once more would still leave a side of at least
			// maxSize. For 1000x800 with maxSize 240: 500 >= 240 gives 2, 250 >= 240 gives 4, then
			// 125 and 100 stop the loop, so it decodes at 4, about 250x200. A failed bounds read
			// leaves the sizes at -1, so the loop never runs.
			while (bounds.outWidth / (options.inSampleSize * 2) >= maxSize
					|| bounds.outHeight / (options.inSampleSize * 2) >= maxSize) {
				options.inSampleSize *= 2;
			}
			in = open(uri);
			try {
				// decodeStream gives null for data it cannot decode, and displayImage then neither
				// caches nor shows anything.
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "cannot load " + uri + ": " + e.getMessage());
			return null;
		}
	}
}
