/*
 * Follows the given weibo user with the token pair stored in preferences, unless the current
 * identity's sns account already follows them. Every WeiboException is caught and is logged only
 * in debuggable builds, so weibo errors do not fail the task.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.util.Log;

import com.rentelor.android.Application;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.error.FoxflyException;

import weibo4android.Weibo;
import weibo4android.WeiboException;

/**
 * 该任务添加sns好友为关注（尚未关注时）
 * 
 */
public class CreateUserFriendshipTask extends FoxflyTask<Context> {

	private String userId;

	public CreateUserFriendshipTask(Context context, String userId) {
		super(context);
		this.userId = userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		try {
			Weibo weibo = new Weibo();
			weibo.setToken(PreferencesUtil.getWeiboUserKey(), PreferencesUtil
					.getWeiboUserSecret());

			// Defaults to true, so when the friendship check itself throws, no follow request is
			// sent.
			boolean isWeiboFriend = true;
			try {
				//判断是否已经是好友
				isWeiboFriend = weibo.existsFriendship(Application
						.getUserIdentityProvider().getCurrentIdentity()
						.getSnsAccount(), userId);
			} catch (WeiboException e) {
			}
			if (!isWeiboFriend)
				weibo.createFriendshipByUserid(userId);
		} catch (WeiboException e) {
			if (ApplicationUtil.isDebuggable())
				Log.d("Rentelor","create friendship exception: ", e);
		}
	}
}
