/*
 * Listener notified at the start and end of an operation.
 */
package com.obvezo.core;

public abstract interface StatusListener {

	public abstract void onStart();

	public abstract void onEnd();

}
