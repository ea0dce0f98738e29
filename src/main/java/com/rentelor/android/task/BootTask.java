/*
 * Resets the session: onExecute clears the XMPP timer and stops the notification service, then
 * onExecuteOk clears application state and starts MainActivity.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.content.Intent;

import com.rentelor.android.Application;
import com.rentelor.android.MainActivity;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.XMPPUtil;
import com.rentelor.error.FoxflyException;

public class BootTask extends FoxflyTask<Context> {

	public BootTask(Context context) {
		super(context);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		XMPPUtil.clearTimer();
		Application.getNotificationManager().stopNotificationService();
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		ApplicationUtil.clear();

		Intent intent = new Intent(getContext(), MainActivity.class);
		// CLEAR_TOP drops activities above an existing MainActivity, NO_HISTORY removes it from
		// the stack once left, and EXCLUDE_FROM_RECENTS keeps its task out of the recent-apps
		// list.
		intent
				.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		getContext().startActivity(intent);
	}

}
