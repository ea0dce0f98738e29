/*
 * Follows the given weibo user id with the token pair stored in preferences. Unlike
 * CreateUserFriendshipTask, it sends the follow without first checking for an existing friendship.
 * A WeiboException is rethrown as PlainException, so the success toast appears only after the
 * follow call has returned.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.util.Log;

import com.rentelor.android.R;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.PlainException;

import weibo4android.Weibo;
import weibo4android.WeiboException;

/**
 * 该任务实现了增加关注
 * 
 */
public class CreateWeiboFriendshipTask extends FoxflyBusyTask<Context> {

	private String userId;

	public CreateWeiboFriendshipTask(Context context, String userId) {
		super(context, R.string.faving_weibo);
		this.userId = userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		try {
			// Each run builds a fresh Weibo client, and the key and secret are read from
			// preferences at execution time.
			Weibo weibo = new Weibo();
			weibo.setToken(PreferencesUtil.getWeiboUserKey(), PreferencesUtil
					.getWeiboUserSecret());
			weibo.createFriendshipByUserid(userId);
		} catch (WeiboException e) {
			// Weibo errors are logged only in debug builds, and fail the task, so no follow is
			// reported.
			if (ApplicationUtil.isDebuggable())
				Log.d("Rentelor", "create friendship exception: ", e);
			throw new PlainException(e);
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		WidgetUtil.ToastMessage(getContext(), R.string.fav_weibo_ok);
	}

}
