/*
 * Opens a stored web address in whatever app handles ACTION_VIEW, and shows a toast instead of
 * crashing when no such app is installed.
 */
package com.rentelor.android.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.PlainException;

public class LaunchWebSiteAction extends ActionBase {

    private String url;

    public LaunchWebSiteAction(Context context, String url) {
        super(context);
        this.url = url;
    }

    /**
     * Opens the url in the browser. A user-entered address may be empty (nothing opens) or lack
     * its scheme (http is assumed).
     */
    public void launch() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WidgetUtil.ToastException(getContext(), new PlainException(e));
        }
    }
}
