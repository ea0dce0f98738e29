/*
 * Fetches one user's identity from the service while a waiting message shows. onExecute stores the
 * returned list, and onExecuteOk keeps its first entry for getUserIdentity.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;

import java.util.List;

/**
 * 该任务实现了根据userid从服务端获取一个用户的信息
 * 
 */
public class FetchUserIdentityBusyTask extends FoxflyBusyTask<Context> {

	private int userId;
	private IdentityInfo user;
	private List<IdentityInfo> users;

	/**
	 * Same lookup as FetchUserIdentityTask, but runs as a busy task that shows R.string.waiting.
	 */
	public FetchUserIdentityBusyTask(Context context, int userId) {
		super(context, R.string.waiting);
		this.userId = userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The service takes the id as a string, so the int is converted here.
		users = Application.getServiceProvider().getUserIdentity(
				String.valueOf(userId));
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// Takes the first entry; an empty list throws IndexOutOfBoundsException.
		user = users.get(0);
	}

	public IdentityInfo getUserIdentity() {
		// Null until onExecuteOk has run.
		return user;
	}

}
