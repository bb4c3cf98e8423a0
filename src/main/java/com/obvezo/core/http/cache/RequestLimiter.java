/*
 * Maps each url to its body, fetch time and reuse count in an access-ordered LinkedHashMap: put
 * records an answer, containsKey checks it and expires it, get serves it and counts the use. Every
 * method is synchronized on the limiter.
 */
package com.obvezo.core.http.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the answers of GET requests so the same url is not fetched again too soon: at most limit
 * answers (the least recently used go first), each for timespan minutes and for at most
 * maxCount reuses; after that the url goes to the network again.
 */
public class RequestLimiter {

	private static class Entry {
		final byte[] body;
		final long time;
		int uses;

		Entry(byte[] body, long time) {
			this.body = body;
			this.time = time;
		}
	}

	private final long timespanMillis;
	private final int maxCount;
	private final LinkedHashMap<String, Entry> entries;

	public RequestLimiter(final int limit, long timespan, int maxCount) {
		// timespan is in minutes: 5 gives 300000 ms.
		this.timespanMillis = timespan * 60 * 1000L;
		this.maxCount = maxCount;
		// The true flag makes iteration follow access order, so each get or put refreshes an entry
		// and the eldest entry is the least recently used.
		this.entries = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
				// Checked after each insert; with a limit of 0 the entry just put is removed at
				// once.
				return size() > limit;
			}
		};
	}

	public synchronized void put(String url, byte[] body) {
		// Putting the same url again replaces the entry and resets its time and its use count.
		entries.put(url, new Entry(body, System.currentTimeMillis()));
	}

	/** True while an answer for url is kept and may still be reused. */
	public synchronized boolean containsKey(String url) {
		Entry entry = entries.get(url);
		if (entry == null) {
			return false;
		}
		// With maxCount 3, an entry serves three gets, and the next check removes it.
		if (System.currentTimeMillis() - entry.time > timespanMillis || entry.uses >= maxCount) {
			entries.remove(url);
			return false;
		}
		return true;
	}

	/** The kept answer for url, counting one reuse; null when none is kept. */
	public synchronized byte[] get(String url) {
		Entry entry = entries.get(url);
		if (entry == null) {
			return null;
		}
		entry.uses++;
		return entry.body;
	}
}
