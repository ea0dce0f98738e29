/*
 * Stops the notification service off the UI thread, with no dialog and no result. LogoutTask
 * starts this task after a successful logout.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.error.FoxflyException;

public class StopServiceTask extends FoxflyTask<Context> {

	public StopServiceTask(Context context) {
		super(context);
	}

	@Override
	protected void	onExecute() throws FoxflyException {
		Application.getNotificationManager().stopNotificationService();
	}
}
