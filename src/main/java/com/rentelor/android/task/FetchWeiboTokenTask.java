/*
 * Requests an OAuth request token for the given callback URL while a waiting dialog is shown. On
 * success it stores the token in the shared OAuthConstant singleton.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.util.Log;

import com.rentelor.android.R;
import com.rentelor.android.data.OAuthConstant;
import com.rentelor.error.FoxflyException;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.RequestToken;

public class FetchWeiboTokenTask extends FoxflyBusyTask<Context> {
	
	private RequestToken requestToken;
	private String callBackUrl;
	private boolean isAuthorized = true;
	private Weibo weibo;
	
	public FetchWeiboTokenTask(Context context, String callBackUrl) {
		super(context, R.string.waiting);
		this.callBackUrl = callBackUrl;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		try {
			weibo = new Weibo();
			requestToken = weibo.getOAuthRequestToken(callBackUrl);
		} catch (WeiboException e) {
			Log.i("MeadowApp", "fetch request token: ", e);
			// The request is retried once on the same Weibo instance. Only a second WeiboException
			// clears isAuthorized.
			try {
				requestToken = weibo.getOAuthRequestToken(callBackUrl);
			} catch (WeiboException e1) {
				isAuthorized = false;
			}
		}
	}
	
	protected void onExecuteOk() {
		super.onExecuteOk();
		// onExecute catches the Weibo failures itself, so this hook runs even when both requests
		// failed. The flag keeps a missing token out of the singleton.
		if (isAuthorized) {
			OAuthConstant.getInstance().setRequestToken(requestToken);
		}	
	}
	
	public RequestToken getRequestToken() {
		return requestToken;
	}
	
	public boolean isAuthorized() {
		return isAuthorized;
	}
	
}
