/*
 * Callback for RequestTask results; CallbackHandler invokes onSuccess or onFailure.
 */
package com.obvezo.core;

public abstract interface ResponseCallback {

	public abstract void onSuccess(String response);

	public abstract void onFailure(String errorMessage);

	public abstract void onResult(Object obj);

}
