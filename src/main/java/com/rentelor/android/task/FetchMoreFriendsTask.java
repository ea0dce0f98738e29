/*
 * Fetches one page of friends from the user friend provider by page index and exposes it through
 * getMoreFriends.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;

import java.util.List;

/**
 * 获取更多的好友请求
 * */
public class FetchMoreFriendsTask extends FoxflyTask<Context> {

	private List<IdentityInfo> friends;
	private int pageIndex;
	/**
	 * Not sent with the request; it is stored only so the caller can read it back through getState
	 * when the page arrives.
	 */
	private int state;

	public FetchMoreFriendsTask(Context context, int pageIndex, int state) {
		super(context);
		this.pageIndex = pageIndex;
		this.state = state;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		friends = Application.getUserFriendProvider().getFriends(pageIndex);
	}

	public List<IdentityInfo> getMoreFriends() {
		return friends;
	}

	public int getState() {
		return state;
	}
}
