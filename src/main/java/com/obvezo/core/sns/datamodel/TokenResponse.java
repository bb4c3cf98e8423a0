/*
 * Pairs an access token string with a RenrenUser; both fields are private, reachable only through
 * the accessors, and start null.
 */
package com.obvezo.core.sns.datamodel;

public class TokenResponse {
	private String access_token;
	private RenrenUser user;

	public String getAccess_token() {
		return access_token;
	}

	public RenrenUser getUser() {
		return user;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setUser(RenrenUser user) {
		this.user = user;
	}
}
