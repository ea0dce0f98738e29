/*
 * Fetches one page of comments for the event whose id ApplicationUtil holds when the task
 * executes. The whole EventCommentData is kept until the task succeeds.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.EventCommentData;
import com.rentelor.type.EventCommentInfo;

import java.util.List;

/**
 * 该任务实现获取互动贴切页内容的功能
 * 
 */
public class FetchMoreEventCommentsTask extends FoxflyTask<Context> {
	private List<EventCommentInfo> eventComments;
	private EventCommentData data;
	private int pageIndex;

	public FetchMoreEventCommentsTask(Context context, int pageIndex) {
		super(context);
		this.pageIndex = pageIndex;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		data = Application
				.getServiceProvider().getEventComments(
						ApplicationUtil.getEventId(), pageIndex);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// The list is unpacked only in onExecuteOk, so getEventComments returns null until the
		// task has succeeded.
		eventComments = data.getEventComments();
	}

	public List<EventCommentInfo> getEventComments() {
		return eventComments;
	}
}
