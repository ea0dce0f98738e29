/*
 * Builds the two platform AlertDialogs used across screens: a photo source picker that hands the
 * chosen row index to the caller's listener, and a login prompt whose positive button opens
 * LoginActivity. Neither keeps state; each call builds and shows a new dialog.
 */
package com.rentelor.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.rentelor.android.LoginActivity;
import com.rentelor.android.R;

/**
 * Static helpers for the dialogs that several screens share.
 */
public class DialogUtil {

    /**
     * Items come from R.array.select_photo: 0 takes a photo with the camera, 1 picks one from the
     * gallery. The listener gets the item's index.
     */
    public static final void showBitmapPickDialog(Context context, DialogInterface.OnClickListener listener) {
        // The cancel button's null listener only dismisses the dialog, so the caller's listener is
        // never called for it.
        new AlertDialog.Builder(context)
                .setTitle(R.string.select_photo)
                .setItems(R.array.select_photo, listener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Shows the server's message with a button that opens the login screen. A context that is not
     * an Activity (a task run by the service) cannot show a dialog, so it gets a toast instead.
     */
    public static final void showLoginTipDialog(final Context context, String message) {
        if (!(context instanceof Activity)) {
            WidgetUtil.ToastMessage(context, message);
            return;
        }
        // A finishing Activity is closing its window, so a dialog shown on it could fail to
        // attach; the message is then dropped instead of being toasted.
        if (((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.login_tip)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityUtil.startActivity(context, LoginActivity.class);
                    }
                })
                .show();
    }
}
