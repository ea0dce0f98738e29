/*
 * Posts a comment on an event. An optional photo is uploaded first and its image link is sent with
 * the comment. After success the text and photo can also be mirrored to Weibo through a separate
 * SyncWeiboTask.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.EventCommentInfo;
import com.rentelor.type.UploadResultInfo;

public class PostEventCommentTask extends FoxflyBusyTask<Context> {

	private String content;
	private int eventId;
	private EventCommentInfo commentInfo;
	private boolean isSyncWeibo;
	private Bitmap photo;
	private UploadResultInfo result;
	
	public PostEventCommentTask(Context context, int eventId, String content, boolean isSyncWeibo,Bitmap photo) {
		super(context,R.string.posting_comment);
		this.eventId = eventId;
		this.content = content;
		this.isSyncWeibo = isSyncWeibo;
		this.photo = photo;
	}

	@Override
	protected void	onExecute() throws FoxflyException {
		// An upload failure throws before postEventComment is reached, so no comment is posted.
		// With no photo, the comment carries a null image link.
		if (photo != null){
			result = Application.getServiceProvider().uploadImage(photo);
			commentInfo =Application.getServiceProvider().postEventComment(content, eventId, result.getImageLink());
		} else {
			commentInfo = Application.getServiceProvider().postEventComment(content, eventId, null);
		}
	}

	@Override
	protected void	onExecuteOk() {
		super.onExecuteOk();
		// The Weibo sync starts only after the server accepted the comment. It runs as its own
		// task, and the success toast is shown whatever its outcome.
		if (isSyncWeibo) {
			new SyncWeiboTask(getContext(), content,photo).execute();
		}
		
		WidgetUtil.ToastMessage(getContext(), R.string.post_comment_ok);
	}
	
	public EventCommentInfo getEventCommentInfo() {
		return commentInfo;
	}
	
}
