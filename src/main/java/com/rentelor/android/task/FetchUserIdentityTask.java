/*
 * Fetches a user's identity by numeric id through getUserIdentity, which takes the id as a string
 * and returns a list.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;

import java.util.List;

/**
 * 该任务实现了根据userid从服务端获取一个用户的信息
 * 
 */
public class FetchUserIdentityTask extends FoxflyTask<Context> {

	private int userId;
	private IdentityInfo user;
	private List<IdentityInfo> users;

	public FetchUserIdentityTask(Context context, int userId) {
		super(context);
		this.userId = userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		users = Application.getServiceProvider().getUserIdentity(
				String.valueOf(userId));
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// Only the first entry is kept, so the call expects a non-empty list; getUserIdentity
		// returns null until the task succeeds.
		user = users.get(0);
	}

	public IdentityInfo getUserIdentity() {
		return user;
	}

}
