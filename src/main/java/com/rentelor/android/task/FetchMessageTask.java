/*
 * Fetches a user's messages from the service provider, passing the user id, a message id and a
 * count, and keeps the returned list for getMessages. This task always passes false as the last
 * argument, and getMessages returns null until onExecute has run.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.MessageInfo;

import java.util.List;

/**
 * 获取用户站内信的任务
 * 
 */
public class FetchMessageTask extends FoxflyTask<Context> {

	private int userId;
	private int messageId;
	private int count;
	private List<MessageInfo> messages;

	public FetchMessageTask(Context context, int userId, int messageId,
			int count) {
		super(context);
		this.userId = userId;
		this.messageId = messageId;
		this.count = count;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		messages = Application.getServiceProvider().getMessages(
				userId, messageId, count, false);
	}

	public List<MessageInfo> getMessages() {
		return messages;
	}
}
