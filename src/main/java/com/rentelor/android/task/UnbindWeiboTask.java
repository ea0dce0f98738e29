/*
 * Asks the server, through the application's service provider, to unbind Weibo from a user id,
 * with a busy indicator labelled R.string.unbinding_weibo. onExecute stores the returned
 * ResponseInfo, and onExecuteOk checks its error code. A nonzero code toasts the server's error
 * message. Zero clears the stored Weibo key and secret and toasts R.string.unbind_weibo_ok.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.ResponseInfo;

public class UnbindWeiboTask extends FoxflyBusyTask<Context> {

    private ResponseInfo responseInfo;

    private int userId;

    public UnbindWeiboTask(Context context, int userId) {
        super(context, R.string.unbinding_weibo);
        this.userId = userId;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        this.responseInfo = Application.getServiceProvider().unbindWeibo(userId);
    }

    @Override
    protected void onExecuteOk() {
        super.onExecuteOk();
        if (this.responseInfo.getErrorCode() != 0) {
            WidgetUtil.ToastMessage(getContext(), responseInfo.getErrorMessage());
        } else {
            PreferencesUtil.setWeiboUserKey(null);
            PreferencesUtil.setWeiboUserSecret(null);
            WidgetUtil.ToastMessage(getContext(), R.string.unbind_weibo_ok);
        }
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
