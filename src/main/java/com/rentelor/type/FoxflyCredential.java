/*
 * Immutable pair: the constructor fixes both values without checking for null or empty input, and
 * the getters return them unchanged.
 */
package com.rentelor.type;

/**
 * The account (email or phone) and password a user logs in with.
 */
public class FoxflyCredential {
	private final String account;
	private final String password;

	public FoxflyCredential(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
}
