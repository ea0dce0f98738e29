/*
 * Fetches one page of a Weibo user's timeline in the background, signing the request with the
 * Weibo key and secret stored in preferences. A WeiboException is only logged, and only in
 * debuggable builds, so the task still ends through onExecuteOk.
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

public class FetchUserWeiboTask extends FoxflyTask<Context> {

	private List<weibo4android.Status> statusList;
	private String weiboId;
	private Paging paging;
	
	public FetchUserWeiboTask(Context context, String weiboId, Paging paging) {
		super(context);
		this.weiboId = weiboId;
		this.paging = paging;
	}
	
	@Override
	protected void onExecute() throws FoxflyException {
		Weibo weibo = new Weibo();
		weibo.setToken(PreferencesUtil.getWeiboUserKey(), PreferencesUtil.getWeiboUserSecret());
		
		try {
			statusList = weibo.getUserTimeline(weiboId, paging);
		} catch (WeiboException e) {
			if (ApplicationUtil.isDebuggable()) {
				Log.d("MeadowApp", "fetch trend status exception: ", e);
			}
		}

	}
	
	/**
	 * Meant to be read after the task finishes. It returns null before then, or when the timeline
	 * request threw a WeiboException.
	 */
	public List<weibo4android.Status> getStatusList() {
		return statusList;
	}

}
