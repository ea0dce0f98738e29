/*
 * Checks a given Weibo key and secret by asking Weibo for the account they belong to, and keeps
 * that user for getWeiboUser.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.util.Log;

import com.rentelor.error.FoxflyException;

import weibo4android.User;
import weibo4android.Weibo;
import weibo4android.WeiboException;

public class FetchWeiboUserTask extends FoxflyTask<Context> {

	private String userKey;
	private String userSecret;
	private User weiboUser;
	
	public FetchWeiboUserTask(Context context, String userKey, String userSecret) {
		super(context);
		this.userKey = userKey;
		this.userSecret = userSecret;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Weibo weibo = new Weibo();
		weibo.setToken(userKey, userSecret);
		try {
			weiboUser = weibo.verifyCredentials();
		} catch (WeiboException e) {
			Log.i("MeadowApp", "fetch weibo user: ", e);
		}
	}	

	public User getWeiboUser() {
		return weiboUser;
	}
}
