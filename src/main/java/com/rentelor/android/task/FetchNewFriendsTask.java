/*
 * Fetches the identities for a user id string through the service provider's getUserIdentity and
 * exposes the list through getFriends; the list is null until onExecute has run.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;

import java.util.List;

/**
 * 该任务获取用户的朋友信息
 * 
 */
public class FetchNewFriendsTask extends FoxflyTask<Context> {

	private String userId;
	private List<IdentityInfo> friends;

	public FetchNewFriendsTask(Context context, String userId) {
		super(context);
		this.userId = userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		friends = Application.getServiceProvider().getUserIdentity(
				userId);
	}

	public List<IdentityInfo> getFriends() {
		return friends;
	}

}
