/*
 * Opens an SMS composer addressed to a phone number, optionally prefilled with message text.
 * launch builds an smsto: intent and adds body extras only when the content is non-empty. If no
 * app can handle the intent, it shows a toast.
 */
package com.rentelor.android.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.PlainException;

public class SmsToAction extends PhoneAction {

    private String content;

    public SmsToAction(Context context) {
        // Passes an empty number to the two-argument constructor. Content stays null until
        // setContent is called.
        this(context, "");
    }

    public SmsToAction(Context context, String phone) {
        super(context, phone);
    }

    public SmsToAction(Context context, String phone, String content) {
        super(context, phone);
        this.content = content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void launch() {
        try {
            Uri uri = Uri.parse("smsto:" + getPhone());
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            String content = getContent();
            // TextUtils.isEmpty treats both null and "" as empty, so actions built with the one-
            // or two-argument constructor send no body extras unless setContent is called first.
            if(!TextUtils.isEmpty(content)) {
                intent.putExtra("sms_body", content);
                intent.putExtra("compose_mode", true);
            }
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WidgetUtil.ToastException(getContext(), new PlainException(e));
        }
    }
}
