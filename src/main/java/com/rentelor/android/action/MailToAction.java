/*
 * Starts the device's mail app on a message to a stored address. When no app handles mailto URIs,
 * the resulting ActivityNotFoundException is shown as a toast instead.
 */
package com.rentelor.android.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.PlainException;

public class MailToAction extends ActionBase {

    private String email;

    public MailToAction(Context context, String email) {
        super(context);
        this.email = email;
    }

    /**
     * ACTION_SENDTO opens a mail composer addressed to the email; the user still sends it.
     */
    public void launch() {
        try {
            Uri uri = Uri.parse("mailto:" + email);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WidgetUtil.ToastException(getContext(), new PlainException(e));
        }
    }
}
