/*
 * Logs in with the given credential through the service provider while a logging dialog is shown.
 * On success it stores the returned auth token in preferences and, when a Weibo account comes
 * back, its access token pair too, then shows a success toast.
 */
package com.rentelor.android.task;

import android.app.Activity;
import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.FoxflyCredential;
import com.rentelor.type.RoosherInfo;
import com.rentelor.type.WeiboCredential;

public class LoginTask extends FoxflyBusyTask<Context> {

	private FoxflyCredential	credential;
	private RoosherInfo	roosherInfo;
	
	public LoginTask(Activity context, FoxflyCredential credential) {
		super(context, R.string.logging_message);
		this.credential = credential;
	}
	
	public FoxflyCredential getCredential(){
		return credential;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// A FoxflyException from login skips onExecuteOk entirely. The stored tokens stay
		// unchanged and roosherInfo stays null.
		roosherInfo = Application.getServiceProvider().login(credential);
	}
	
	protected void onExecuteOk() {
		// super closes the progress dialog before the preferences are written.
		super.onExecuteOk();
		
		PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
		
		if (roosherInfo.getWeiboAccount() != null) {
			PreferencesUtil.setWeiboCredential(new WeiboCredential(roosherInfo.getWeiboAccount().getAccessToken(), roosherInfo.getWeiboAccount().getAccessTokenSecret()));
		}
		
		WidgetUtil.ToastMessage(getContext(),R.string.logined_ok);
	}
	
	public RoosherInfo getRoosherInfo() {
		return roosherInfo;
	}
	
}
