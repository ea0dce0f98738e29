/*
 * Uploads a bitmap through the service provider's uploadImage under a busy indicator labelled
 * R.string.sending_image. It keeps the UploadResultInfo for getResult, which returns null until
 * onExecute has run.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.UploadResultInfo;

public class UploadImageTask extends FoxflyBusyTask<Context> {

    private Bitmap image;

    private UploadResultInfo result;

    public UploadImageTask(Context context, Bitmap image) {
        super(context, R.string.sending_image);
        this.image = image;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        result = Application.getServiceProvider().uploadImage(image);
    }

    public UploadResultInfo getResult() {
        return result;
    }

}
