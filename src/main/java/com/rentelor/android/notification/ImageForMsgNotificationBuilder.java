/*
 * Builds the notification for a private message that carries an image. It has the same title and
 * conversation target as a text message, but its text uses an image-specific format filled only
 * with the sender's name. Call setUserIdentity before create.
 */
package com.rentelor.android.notification;

import android.content.Context;
import android.content.Intent;

import com.rentelor.android.ConversationActivity;
import com.rentelor.android.R;
import com.rentelor.type.IdentityInfo;

public class ImageForMsgNotificationBuilder extends SystemNotificationBuilderBase
{
    private IdentityInfo identityInfo;

    public ImageForMsgNotificationBuilder (Context context)
    {
        super(context);
    }

    public ImageForMsgNotificationBuilder (Context context, String contentText)
    {
        super(context, contentText);
    }

    public ImageForMsgNotificationBuilder setUserIdentity (IdentityInfo identityInfo)
    {
        this.identityInfo = identityInfo;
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
        // Only the sender's full name fills this format; no message body is involved.
        return String.format(
                getContext().getString(R.string.noti_private_message_image_format),
            identityInfo.getFullName()
            );
    }

    @Override
    protected Intent getIntent ()
    {
        Intent intent = new Intent(getContext(), ConversationActivity.class);
        // Uses the same extra key as the text-message builder, so both notifications open the
        // conversation screen with the same kind of data.
        intent.putExtra("IDENTITY_INFO", identityInfo);

        return intent;
    }
}
