/*
 * Builds the notification for an incoming private text message. The title is a fixed string, and
 * the text puts the sender's full name and the message body into a format resource. Tapping it
 * opens the conversation screen with the sender's identity attached. Call setUserIdentity and
 * setMessage before create, because the content text reads both fields.
 */
package com.rentelor.android.notification;

import android.content.Context;
import android.content.Intent;

import com.rentelor.android.ConversationActivity;
import com.rentelor.android.R;
import com.rentelor.type.IdentityInfo;

public class ConversationNotificationBuilder extends SystemNotificationBuilderBase
{
    private IdentityInfo identityInfo;
    private String messageBody;

    public ConversationNotificationBuilder (Context context)
    {
        super(context);
    }

    public ConversationNotificationBuilder (Context context, String contentText)
    {
        super(context, contentText);
    }

    public ConversationNotificationBuilder setUserIdentity (IdentityInfo identityInfo)
    {
        this.identityInfo = identityInfo;
        return this;
    }

    public ConversationNotificationBuilder setMessage (String messageBody)
    {
        this.messageBody = messageBody;
        return this;
    }

    @Override
    protected String getContentTitle ()
    {
        return getContext().getString(R.string.noti_private_message);
    }

    @Override
    protected String getContentText ()
    {
        // The name and the body fill the format's two arguments, in that order.
        return String.format(
            getContext().getString(R.string.noti_private_message_format),
            identityInfo.getFullName(), messageBody
            );
    }

    @Override
    protected Intent getIntent ()
    {
        Intent intent = new Intent(getContext(), ConversationActivity.class);
        // putExtra accepts the identity object directly, so IdentityInfo travels inside the
        // intent.
        intent.putExtra("IDENTITY_INFO", identityInfo);

        return intent;
    }
}
