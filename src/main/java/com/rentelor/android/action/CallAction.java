/*
 * Opens the phone dialer prefilled with the number held by the PhoneAction parent. If no app can
 * handle the intent, the user sees a toast instead of a crash.
 */
package com.rentelor.android.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.PlainException;

public class CallAction extends PhoneAction {

    public CallAction(Context context, String phone) {
        super(context, phone);
    }

    public void launch() {
        try {
            Uri uri = Uri.parse("tel:" + getPhone());
            // ACTION_DIAL only fills in the dialer, so the user still has to press call, and no
            // call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WidgetUtil.ToastException(getContext(), new PlainException(e));
        }
    }
}
