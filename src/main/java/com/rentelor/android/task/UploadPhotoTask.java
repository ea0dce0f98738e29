/*
 * Uploads a bitmap as the avatar for the given id, showing R.string.uploading while busy and
 * toasting R.string.uploaded on success. getImageUrl and getInfoCompletion read from the stored
 * UploadResultInfo, so onExecute must set it first. Until then result is null and either call
 * throws a NullPointerException.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.UploadResultInfo;

public class UploadPhotoTask extends FoxflyBusyTask<Context> {
    private Bitmap photo;

    private int id;

    private UploadResultInfo result;

    public UploadPhotoTask(Context context, Bitmap photo, int id) {
        super(context, R.string.uploading);
        this.photo = photo;
        this.id = id;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        result = Application.getServiceProvider().uploadAvatar(photo, id);
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        WidgetUtil.ToastMessage(getContext(), R.string.uploaded);
    }

    public String getImageUrl() {
        return result.getImageLink();
    }

    public int getInfoCompletion() {
        return result.getInfoCompletion();
    }
}
