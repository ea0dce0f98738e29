/*
 * Posts a status to Weibo in the background, attaching the bitmap as a JPEG picture when one is
 * given. onExecute builds a Weibo client and sets the user key and secret stored in
 * PreferencesUtil as its token. It then calls uploadStatus when there is a picture, or
 * updateStatus for text only. A WeiboException is logged only in debuggable builds and is not
 * passed on to the caller.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.error.FoxflyException;

import java.io.ByteArrayOutputStream;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.ImageItem;

public class SyncWeiboTask extends FoxflyTask<Context> {

    private String content;

    private Bitmap photo;

    public SyncWeiboTask(Context context, String content, Bitmap photo) {
        super(context);
        this.content = content;
        this.photo = photo;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        try {
            Weibo weibo = new Weibo();
            weibo.setToken(PreferencesUtil.getWeiboUserKey(), PreferencesUtil.getWeiboUserSecret());
            if (photo != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Compresses at quality 100, the top of the 0 to 100 range, into an in-memory
                // buffer; those bytes become the "pic" image item sent with the text.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bos); // quality:[0-100]
                byte[] picdata = bos.toByteArray();
                try {
                    ImageItem imageItem = new ImageItem("pic", picdata);
                    weibo.uploadStatus(content, imageItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                weibo.updateStatus(content);
            }
        } catch (WeiboException e) {
            if (ApplicationUtil.isDebuggable()) {
                Log.d("Rentelor", "update weibo status: ", e);
            }
        }
    }
}
