/*
 * Template for the app's notifications. create fills a Notification from hooks for icon, ticker,
 * title, text, flags and target intent, and subclasses override only the parts that differ. The
 * default title is a generic system string, and the default text is the string given to the
 * constructor. The ticker repeats whatever getContentText returns, including overrides.
 */
package com.rentelor.android.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rentelor.android.R;
import com.rentelor.android.util.ContextProvider;

abstract public class SystemNotificationBuilderBase
    implements SystemNotificationBuilder, ContextProvider
{
    private Context context;
    private String contentText;

    public SystemNotificationBuilderBase (Context context, String contentText)
    {
        this.context = context;
        this.contentText = contentText;
    }

    public SystemNotificationBuilderBase (Context context)
    {
        this(context, null);
    }

    public SystemNotificationBuilderBase (Context context, int contentTextRes)
    {
        // The resource id is resolved to a string right away, so later calls use the fixed text.
        this(context, context.getString(contentTextRes));
    }

    protected String getContentTitle ()
    {
        return getContext().getString(R.string.noti_system);
    }

    protected String getContentText ()
    {
        return contentText;
    }

    protected int getIcon ()
    {
        return R.drawable.icon;
    }

    protected int getFlags ()
    {
        return Notification.FLAG_AUTO_CANCEL;
    }

    abstract protected Intent getIntent ();

    protected String getTickerText ()
    {
        return getContentText();
    }

    @Override
    public Notification create ()
    {
        Notification noti = new Notification();
        noti.icon = getIcon();
        noti.tickerText = getTickerText();
        // Plays the default notification sound. The flags are assigned whole from getFlags, so by
        // default the notification clears itself when tapped.
        noti.defaults = Notification.DEFAULT_SOUND;
        noti.flags = getFlags();

        // Every builder uses request code 0 with FLAG_UPDATE_CURRENT. Intents for the same
        // activity that differ only in extras therefore share one PendingIntent, and the newest
        // extras replace the older ones.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this.context, 0, getIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT
                );

        // Sets the title, the text and the tap action shown when the notification is expanded.
        noti.setLatestEventInfo(this.context,
            getContentTitle(),
            getContentText(),
            contentIntent
            );

        return noti;
    }

    @Override
    public Context getContext ()
    {
        return context;
    }
}
