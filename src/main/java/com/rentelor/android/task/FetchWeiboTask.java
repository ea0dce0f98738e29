/*
 * Fetches one page of trend statuses for a subject from Weibo, using the stored Weibo key and
 * secret.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.util.Log;

import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.error.FoxflyException;

import java.util.List;

import weibo4android.Paging;
import weibo4android.Weibo;
import weibo4android.WeiboException;

public class FetchWeiboTask extends FoxflyTask<Context> {

	
	private String subject;
	private Paging paging;
	private List<weibo4android.Status> statusList;
	
	public FetchWeiboTask(Context context, String subject, Paging paging) {
		super(context);
		this.subject = subject;
		this.paging = paging;
	}
	
	@Override
	protected void onExecute() throws FoxflyException {
		Weibo weibo = new Weibo();
		weibo.setToken(PreferencesUtil.getWeiboUserKey(), PreferencesUtil.getWeiboUserSecret());
		
		try {
			// A WeiboException is logged only in debuggable builds and is not rethrown. The task
			// still succeeds, and statusList stays null, so getStatusList returns null after a
			// failed fetch.
			statusList = weibo.getTrendStatus(subject, paging);
		} catch (WeiboException e) {
			if (ApplicationUtil.isDebuggable()) {
				Log.d("MeadowApp", "fetch trend status exception: ", e);
			}
		}
	}
	
	public List<weibo4android.Status> getStatusList() {
		return statusList;
	}

}
