/*
 * Keeps the phone number given at construction for subclasses, which read it through getPhone,
 * while the context goes to ActionBase.
 */
package com.rentelor.android.action;

import android.content.Context;

/**
 * Base of the actions that act on a phone number.
 */
public abstract class PhoneAction extends ActionBase {

    private String phone;

    public PhoneAction(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
