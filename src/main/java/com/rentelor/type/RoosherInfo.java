/*
 * Models the signed-in account: contact details, state, the auth token, the default identity and
 * the list of bound social accounts. The Weibo helpers scan that list by platform value. They find
 * nothing until setBindAccounts has been called, and they return null when there is no list or no
 * Weibo entry in it.
 */
package com.rentelor.type;

import java.util.Date;
import java.util.List;

/**
 * The logged-in user's account: its default identity and the social network accounts bound to it.
 */
public class RoosherInfo {
	/**
	 * The platform value of a Weibo account in sns_accounts.
	 */
	public static final int PLATFORM_WEIBO = 1;

	private int roosherId;
	private String email;
	private String mobile;
	private int state;
	private int countryCode;
	private String authToken;
	private Date createTime;
	private Date updateTime;
	private IdentityInfo identityInfo;
	private List<SNSAccountInfo> bindAccounts;

	/**
	 * The bound Weibo account, or null when none is bound.
	 */
	public SNSAccountInfo getWeiboAccount() {
		// A null list is treated the same as an empty one: no account is found.
		if (bindAccounts != null) {
			for (SNSAccountInfo account : bindAccounts) {
				// The first entry whose platform equals 1 wins; a later duplicate Weibo entry is
				// never returned.
				if (account.getPlatform() == PLATFORM_WEIBO) {
					return account;
				}
			}
		}
		return null;
	}

	public String getWeiboUserName() {
		SNSAccountInfo weiboAccount = getWeiboAccount();
		// Null when no Weibo account is bound, so callers must check before showing the name.
		return weiboAccount != null ? weiboAccount.getUserName() : null;
	}

	public int getRoosherId() {
		return roosherId;
	}

	public void setRoosherId(int roosherId) {
		this.roosherId = roosherId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public IdentityInfo getIdentityInfo() {
		return identityInfo;
	}

	public void setIdentityInfo(IdentityInfo identityInfo) {
		this.identityInfo = identityInfo;
	}

	public List<SNSAccountInfo> getBindAccounts() {
		return bindAccounts;
	}

	public void setBindAccounts(List<SNSAccountInfo> bindAccounts) {
		this.bindAccounts = bindAccounts;
	}

}
