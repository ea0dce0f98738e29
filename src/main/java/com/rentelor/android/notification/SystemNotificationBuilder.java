/*
 * Contract for objects that build a ready-to-post Android Notification.
 */
package com.rentelor.android.notification;

import android.app.Notification;

public interface SystemNotificationBuilder
{
    public Notification create ();
}
