/*
 * Logs in with the given FoxflyCredential through the service provider and, on success, stores the
 * returned auth token in preferences for later requests.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rentelor.android.Application;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.FoxflyCredential;
import com.rentelor.type.RoosherInfo;

/**
 * 该任务用于获取用户认证信息
 * 
 */
public class FetchAuthTokenTask extends FoxflyTask<Context> {

	private FoxflyCredential credential;

	private RoosherInfo roosherInfo;

	public FetchAuthTokenTask(Context context, FoxflyCredential credential) {
		super(context);
		this.credential = credential;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		roosherInfo = Application.getServiceProvider().login(
				credential);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		//更新认证Token
		Log.i("Rentelor", "new auth token received");
		// TextUtils.isEmpty treats null and "" alike, so a missing or empty token leaves the
		// previously stored token untouched.
		if (!TextUtils.isEmpty(roosherInfo.getAuthToken()))
			PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
	}

}
