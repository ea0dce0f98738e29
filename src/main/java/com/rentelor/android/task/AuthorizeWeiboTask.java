/*
 * Exchanges the OAuth request token held by the OAuthConstant singleton for an access token, using
 * the oauth_verifier query parameter of the callback uri. A failed exchange is tried once more. If
 * both attempts throw WeiboException, isAuthorized turns false and accessToken stays null.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.rentelor.android.R;
import com.rentelor.android.data.OAuthConstant;
import com.rentelor.error.FoxflyException;

import weibo4android.WeiboException;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

/**
 * 微博认证
 * 
 */
public class AuthorizeWeiboTask extends FoxflyBusyTask<Context> {

	private AccessToken accessToken;
	private Uri uri;
	/**
	 * Starts true, so success on the first try or on the retry both report authorized; only the
	 * second failure clears it.
	 */
	private boolean isAuthorized = true;

	public AuthorizeWeiboTask(Context context, Uri uri) {
		super(context, R.string.authorize_weibo);
		this.uri = uri;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		
		RequestToken requestToken = OAuthConstant.getInstance().getRequestToken();
		try {
			accessToken = requestToken.getAccessToken(uri
					.getQueryParameter("oauth_verifier"));
		} catch (WeiboException e) {
			Log.i("Rentelor", "fetch access token failed: ", e);
			//认证失败，再试一次,如果还是不正确则取消
			try {
				accessToken = requestToken.getAccessToken(uri
						.getQueryParameter("oauth_verifier"));
			} catch (WeiboException e1) {
				isAuthorized = false;
			}
		}
	}
	
	/**
	 * Only closes the busy dialog: callers read getAccessToken() and isAuthorized().
	 */
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public boolean isAuthorized() {
		return isAuthorized;
	}
}
