/*
 * Stores the signed-in user's account, profile fields, auth token, Weibo keys and refresh flags in
 * the app's default SharedPreferences, and reads them back through typed getters with fixed
 * defaults. Every access goes through getPreferences, which opens the store once and reuses it.
 * Each writer builds one editor and commits it, so all keys a setter touches are written together
 * before it returns. Most members are static synchronized on the class and so run one at a time;
 * the credential getters and setters are not synchronized.
 */
package com.rentelor.android.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.rentelor.android.Application;
import com.rentelor.type.FoxflyCredential;
import com.rentelor.type.RoosherInfo;
import com.rentelor.type.WeiboCredential;

import java.util.Date;

public class PreferencesUtil {

	private static final String ACCOUNT = "ACCOUNT";

	private static final String PASSWORD = "PASSWORD";

	private static final String USER_ID = "USER_ID";

	private static final String USER_FULL_NAME = "USER_FULL_NAME";

	private static final String EMAIL = "EMAIL";

	private static final String PHONE = "PHONE";

	private static final String AUTH_TOKEN = "AUTH_TOKEN";

	private static final String WEIBO_USERKEY = "WEIBO_USERKEY";

	private static final String WEIBO_USERSECRET = "WEIBO_USERSECRET";

	private static final String WEIBO_USER_NAME = "WEIBO_USER_NAME";

	private static final String FETCH_NEW_FRIEND = "FETCH_NEW_FRIEND";

	private static final String REFRESH_TIME = "REFRESH_TIME";

	/**
	 * Cached store; null until the first getPreferences call.
	 */
	private static SharedPreferences preferences;

	public static final SharedPreferences getPreferences() {
		// Lazy: the store is opened from the Application instance on the first call and reused
		// after that.
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(Application.getInstance());
		}
		return preferences;
	}

	public static FoxflyCredential getFoxflyCredential() {
		// Both keys must be present; a missing account or password yields null rather than a
		// partial credential, and hasFoxflyCredential tests exactly that.
		String account = getPreferences().getString(ACCOUNT, null);
		String password = getPreferences().getString(PASSWORD, null);
		if(account != null && password != null) {
			return new FoxflyCredential(account, password);
		} else {
			return null;
		}
	}

	public static void setFoxflyCredential(FoxflyCredential credential) {
		// Writes account and password in one commit; a null credential throws before anything is
		// written.
		getPreferences().edit()
				.putString(ACCOUNT, credential.getAccount())
				.putString(PASSWORD, credential.getPassword()).commit();
	}

	public static boolean hasFoxflyCredential() {
		return getFoxflyCredential() != null;
	}

	public static WeiboCredential getWeiboCredential() {
		// Reads with a null default, unlike getWeiboUserKey and getWeiboUserSecret which default
		// to the empty string, so an absent key gives no credential here.
		String userKey = getPreferences().getString(WEIBO_USERKEY, null);
		String userSecret = getPreferences().getString(WEIBO_USERSECRET, null);
		if(userKey != null && userSecret != null) {
			return new WeiboCredential(userKey, userSecret);
		} else {
			return null;
		}
	}

	public static void setWeiboCredential(WeiboCredential credential) {
		getPreferences().edit()
				.putString(WEIBO_USERKEY, credential.getUserKey())
				.putString(WEIBO_USERSECRET, credential.getUserSecret()).commit();
	}

	public static boolean hasWeiboCredential() {
		return getWeiboCredential() != null;
	}

	public synchronized static final boolean hasMyInfo() {
		// All six keys must exist; WEIBO_USER_NAME and AUTH_TOKEN are not required. Because
		// putString with a null value removes the key in SharedPreferences, a setMyInfo call with
		// a null full name, email or phone leaves this false.
		return getPreferences().contains(EMAIL)
				&& getPreferences().contains(PASSWORD)
				&& getPreferences().contains(USER_ID)
				&& getPreferences().contains(PHONE)
				&& getPreferences().contains(ACCOUNT)
				&& getPreferences().contains(USER_FULL_NAME);
	}

	public synchronized static final void setMyInfo(int id, String email,
			String phone, String fullName, FoxflyCredential credential, String weiboUserName) {
		// Full profile write in one commit. Null strings remove their keys, so a null
		// weiboUserName erases any stored Weibo user name; a null credential throws before the
		// commit.
		getPreferences().edit().putString(EMAIL, email)
				.putString(PASSWORD, credential.getPassword())
				.putInt(USER_ID, id)
				.putString(ACCOUNT, credential.getAccount())
				.putString(PHONE, phone)
				.putString(USER_FULL_NAME, fullName)
				.putString(WEIBO_USER_NAME, weiboUserName)
				.commit();
	}

	public synchronized static final void setMyInfo(RoosherInfo userInfo,
			FoxflyCredential credential) {
		// A null userInfo clears the profile instead of writing. Without identity info the full
		// name is passed as null, which drops USER_FULL_NAME; the Weibo user name is kept only
		// when getBindAccounts is non-null, otherwise null removes it.
		if (userInfo != null) {
			// Profile fields are logged only in debuggable builds.
			if(ApplicationUtil.isDebuggable()) {
				Log.d("Rentelor", "my id: " + userInfo.getRoosherId());
				Log.d("Rentelor", "my email: " + userInfo.getEmail());
				Log.d("Rentelor", "my mobile: " + userInfo.getMobile());
			}
			if (userInfo.getIdentityInfo() != null) {
				if(ApplicationUtil.isDebuggable()) {
					Log.d("Rentelor", "my full name: "
							+ userInfo.getIdentityInfo().getFullName());
				}
				if(userInfo.getBindAccounts() != null) {
					setMyInfo(userInfo.getRoosherId(), userInfo.getEmail(),
							userInfo.getMobile(), userInfo.getIdentityInfo()
							.getFullName(), credential, userInfo.getWeiboUserName());
				} else {
					setMyInfo(userInfo.getRoosherId(), userInfo.getEmail(),
							userInfo.getMobile(), userInfo.getIdentityInfo()
							.getFullName(), credential, null);
				}
			} else {
				setMyInfo(userInfo.getRoosherId(), userInfo.getEmail(),
						userInfo.getMobile(), null, credential, null);
			}
		} else {
			clearMyInfo();
		}
	}

	public synchronized static final void clearMyInfo() {
		// Removes exactly the six keys hasMyInfo checks; AUTH_TOKEN, WEIBO_USER_NAME, the Weibo
		// key and secret and the refresh settings stay.
		getPreferences().edit().remove(EMAIL).remove(PASSWORD)
				.remove(USER_ID).remove(PHONE).remove(ACCOUNT)
				.remove(USER_FULL_NAME).commit();
	}

	public synchronized static final void clearMyWeibo() {
		// Drops only the key and secret; the Weibo user name written by setMyInfo stays.
		getPreferences().edit().remove(WEIBO_USERKEY).remove(WEIBO_USERSECRET).commit();
	}

	public synchronized static final int getMyId() {
		// Returns 0 when no id is stored.
		return getPreferences().getInt(USER_ID, 0);
	}

	public synchronized static final String getMyFullName() {
		return getPreferences().getString(USER_FULL_NAME, null);
	}

	public synchronized static final void setMyFullName(String fullName) {
		// As in the other single-key setters, a null value here removes the key.
		getPreferences().edit().remove(USER_FULL_NAME).putString(USER_FULL_NAME, fullName).commit();
	}

	public synchronized static final String getMyEmail() {
		return getPreferences().getString(EMAIL, null);
	}

	public synchronized static final void setMyEmail(String email) {
		getPreferences().edit().remove(EMAIL).putString(EMAIL, email).commit();
	}

	public synchronized static final String getPassword() {
		// Defaults to the empty string, not null, when no password is stored.
		return getPreferences().getString(PASSWORD, "");
	}

	public synchronized static final String getPhone() {
		return getPreferences().getString(PHONE, null);
	}

	public synchronized static final void setMyPhone(String phone) {
		getPreferences().edit().remove(PHONE).putString(PHONE, phone).commit();
	}

	public synchronized static final void setAuthToken(String authToken) {
		getPreferences().edit().remove(AUTH_TOKEN).putString(AUTH_TOKEN, authToken)
				.commit();
	}

	public synchronized static final String getAuthToken() {
		return getPreferences().getString(AUTH_TOKEN, null);
	}

	public synchronized static final void setWeiboUserKey(String weiboUserkey) {
		getPreferences().edit().remove(WEIBO_USERKEY).putString(WEIBO_USERKEY, weiboUserkey)
				.commit();
	}

	public synchronized static final String getWeiboUserKey() {
		return getPreferences().getString(WEIBO_USERKEY, "");
	}

	public synchronized static final void setWeiboUserSecret(String weiboUserSecret) {
		getPreferences().edit().remove(WEIBO_USERSECRET).putString(WEIBO_USERSECRET, weiboUserSecret)
		.commit();
	}

	public synchronized static final String getWeiboUserSecret() {
		return getPreferences().getString(WEIBO_USERSECRET, "");
	}

	public synchronized static final String getWeiboUserName() {
		return getPreferences().getString(WEIBO_USER_NAME, "");
	}

	public synchronized static final void setWeiboUserName(String userName) {
		getPreferences().edit().remove(WEIBO_USER_NAME).putString(WEIBO_USER_NAME, userName)
				.commit();
	}

	public synchronized static final boolean isFetchNewFriend() {
		// False until set.
		return getPreferences().getBoolean(FETCH_NEW_FRIEND, false);
	}

	public synchronized static final void setFetchNewFriend(boolean fetch) {
		getPreferences().edit().remove(FETCH_NEW_FRIEND).putBoolean(FETCH_NEW_FRIEND, fetch)
				.commit();
	}

	public synchronized static final void setRefreshTime(long time) {
		// Stored as epoch milliseconds; getRefreshTime treats 0 as unset.
		getPreferences().edit().remove(REFRESH_TIME).putLong(REFRESH_TIME, time).commit();
	}

	public synchronized static final Date getRefreshTime() {
		long mil = getPreferences().getLong(REFRESH_TIME, 0);
		// Absent or 0 yields the current time, so callers cannot tell an unset value from now.
		return mil == 0 ? new Date() : new Date(mil);
	}
}
