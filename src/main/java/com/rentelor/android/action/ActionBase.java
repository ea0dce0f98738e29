/*
 * Gives the call and SMS actions a shared Android context, returned by getContext, which they use
 * to start activities and show error toasts.
 */
package com.rentelor.android.action;

import android.content.Context;

import com.rentelor.action.Action;
import com.rentelor.android.util.ContextProvider;

public abstract class ActionBase implements ContextProvider, Action {

    private Context context;

    public ActionBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
