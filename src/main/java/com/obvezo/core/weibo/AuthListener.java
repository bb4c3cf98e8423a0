/*
 * Receives the outcome of an AuthDialog login: a token, a cancel, or one of two kinds of error.
 */
package com.obvezo.core.weibo;

public interface AuthListener {

	public void onComplete(OAuthToken values);

	public void onWeiboException(WeiboException e);

	public void onError(ResponseException e);

	public void onCancel();

}
