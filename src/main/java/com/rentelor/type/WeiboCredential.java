/*
 * Pairs a Weibo access token with its secret as an immutable value; both are fixed by the
 * constructor.
 */
package com.rentelor.type;

/**
 * A Weibo access token (userKey) and its secret (userSecret).
 */
public class WeiboCredential {
	private final String userKey;
	private final String userSecret;

	public WeiboCredential(String userKey, String userSecret) {
		this.userKey = userKey;
		this.userSecret = userSecret;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getUserSecret() {
		return userSecret;
	}
}
