/*
 * Unfollows the author of a weibo status, using the token pair stored in preferences. A
 * WeiboException is rethrown as PlainException, so the unfollow toast appears only after
 * destroyFriendship has returned.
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
 * 该任务实现了取消微博关注
 * */
public class DestroyWeiboFriendshipTask extends FoxflyBusyTask<Context> {

	/**
	 * Only the status's user is used; its text and other fields play no part.
	 */
	private weibo4android.Status status;

	public DestroyWeiboFriendshipTask(Context context, weibo4android.Status status) {
		super(context, R.string.unfaving_weibo);
		this.status = status;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		try {
			Weibo weibo = new Weibo();
			weibo.setToken(PreferencesUtil.getWeiboUserKey(), PreferencesUtil
					.getWeiboUserSecret());
			// The author's numeric id is converted to its decimal string form, because
			// destroyFriendship is called with a String here.
			weibo.destroyFriendship(String.valueOf(status.getUser().getId()));
		}
		catch (WeiboException e) {
			// Weibo errors are logged only in debug builds, and fail the task, so no unfollow is
			// reported.
			if (ApplicationUtil.isDebuggable())
				Log.d("Rentelor", "destroy friendship exception: ", e);
			throw new PlainException(e);
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		WidgetUtil.ToastMessage(getContext(), R.string.unfav_weibo_ok);
	}

}
