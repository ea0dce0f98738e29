/*
 * Carries one bound social network account: its platform, the account's user id and name, and the
 * access token with its secret. The platform is an int that RoosherInfo compares with
 * PLATFORM_WEIBO. The user id can be set but not read back.
 */
package com.rentelor.type;

/**
 * A social network account bound to a user, with its access token pair.
 */
public class SNSAccountInfo {
	private int platform;
	private int userId;
	private String userName;
	private String accessToken;
	private String accessTokenSecret;

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessTokenSecret() {
		return accessTokenSecret;
	}

	public void setAccessTokenSecret(String accessTokenSecret) {
		this.accessTokenSecret = accessTokenSecret;
	}

}
