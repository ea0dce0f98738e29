/*
 * Logs out through the service provider behind a progress dialog. Only after success does it clear
 * the XMPP timer and start a separate task that stops the notification service.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.util.XMPPUtil;
import com.rentelor.error.FoxflyException;

public class LogoutTask extends FoxflyBusyTask<Context> {

	public LogoutTask(Context context) {
		super(context, R.string.logging_out);
	}

	@Override
	protected void	onExecute() throws FoxflyException {
		Application.getServiceProvider().logout();
	}

	@Override
	protected void	onExecuteOk() {
		super.onExecuteOk();
		XMPPUtil.clearTimer();
		new StopServiceTask(getContext()).execute();
	}
}
