/*
 * Sends a weibo access token and its secret to the service provider's bindWeibo call and keeps the
 * returned ResponseInfo for callers.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.ResponseInfo;

/**
 * 绑定微博
 * */
public class BindWeiboTask extends FoxflyTask<Context> {
	private String accessToken;
	private String accessTokenSecret;
	private ResponseInfo responseInfo;

	public BindWeiboTask(Context context, String accessToken,
			String accessTokenSecret) {
		super(context);
		this.accessToken = accessToken;
		this.accessTokenSecret = accessTokenSecret;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = Application.getServiceProvider().bindWeibo(
				accessToken, accessTokenSecret);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// A nonzero error code shows the server's message as a toast, while code 0 shows nothing;
		// the response stays readable through getResponseInfo either way.
		if (responseInfo.getErrorCode() != 0)
			WidgetUtil.ToastMessage(getContext(), responseInfo
					.getErrorMessage());
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

}
