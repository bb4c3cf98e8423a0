/*
 * Names executor threads "MDroid thread #1", "#2" and so on, with an atomic counter so the numbers
 * stay unique across threads.
 */
package com.obvezo.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class MDroidThreadFactory implements ThreadFactory {

	private final AtomicInteger threadCounter = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "MDroid thread #"
				+ threadCounter.getAndIncrement());
	}

}
