/*
 * Uploads a bitmap as the avatar for the given id and keeps the upload result. After a successful
 * upload, the result's image link and info completion value are available.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.rentelor.android.Application;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.UploadResultInfo;

public class SetUserAvatarTask extends FoxflyTask<Context> {
	private Bitmap	photo;
	private int	id;
	private UploadResultInfo result;
	
	public SetUserAvatarTask(Context context, Bitmap photo,int id) {
		super(context);
		this.photo = photo;
		this.id = id;
	}
	
	@Override
	protected void	onExecute() throws FoxflyException {
		result = Application.getServiceProvider().uploadAvatar(photo, id);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
	}
	
	
	/**
	 * result is set only by a successful upload, so call these getters from onExecuteOk or later.
	 */
	public String getImageUrl() {
		return result.getImageLink();
	}
	
	public int getInfoCompletion() {
		return result.getInfoCompletion();
	}
}
