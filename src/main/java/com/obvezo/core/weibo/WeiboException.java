/*
 * A checked exception that carries a numeric error code, -1 when none is given.
 */
package com.obvezo.core.weibo;

public class WeiboException extends Exception {
	
	private int errorCode;
	
	public WeiboException() {
		errorCode = -1;
	}
	
	public WeiboException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

}
