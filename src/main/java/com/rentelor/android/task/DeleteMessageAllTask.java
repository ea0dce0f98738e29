/*
 * Asks the service provider to delete every message for the given user id in one call; nothing is
 * kept from the reply.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.error.FoxflyException;

public class DeleteMessageAllTask extends FoxflyBusyTask<Context> {

	private int userId;

	public DeleteMessageAllTask(Context context, int userId) {
		super(context, R.string.deleting);
		this.userId = userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Application.getServiceProvider().deleteMessageAll(userId);
	}

}
