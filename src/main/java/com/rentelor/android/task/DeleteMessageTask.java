/*
 * Deletes the messages named by the ids string for the given user through the service provider and
 * keeps the returned ResponseInfo.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.ResponseInfo;

public class DeleteMessageTask extends FoxflyBusyTask<Context> {

	private int userId;
	private String ids;
	private ResponseInfo responseInfo;

	public DeleteMessageTask(Context context, int userId, String ids) {
		super(context, R.string.deleting);
		this.userId = userId;
		this.ids = ids;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = Application.getServiceProvider().deleteMessage(
				userId, ids);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// A nonzero error code shows the server's message as a toast; callers can still inspect
		// the full response through getResponseInfo.
		if (responseInfo.getErrorCode() != 0)
			WidgetUtil.ToastMessage(getContext(), responseInfo
					.getErrorMessage());
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

}
