/*
 * Builds the notification shown when a user accepts a friend request. Its text names that user
 * through a format resource, and tapping it opens the accept screen with the user's numeric id.
 * setUserIdentity supplies both values and must be called before create.
 */
package com.rentelor.android.notification;

import android.content.Context;
import android.content.Intent;

import com.rentelor.android.FriendAcceptActivity;
import com.rentelor.android.R;
import com.rentelor.type.IdentityInfo;

public class FriendAcceptNotificationBuilder extends SystemNotificationBuilderBase
{
    private IdentityInfo identityInfo;
    /**
     * Stays 0 if setUserIdentity is never called.
     */
    private int userId;

    public FriendAcceptNotificationBuilder (Context context)
    {
        super(context);
    }

    public FriendAcceptNotificationBuilder (Context context, String contentText)
    {
        super(context, contentText);
    }

    public FriendAcceptNotificationBuilder setUserIdentity (int userId, IdentityInfo identityInfo)
    {
        this.userId = userId;
        this.identityInfo = identityInfo;

        return this;
    }

    @Override
    protected String getContentTitle ()
    {
        return getContext().getString(R.string.noti_new_friend_accept);
    }

    @Override
    protected String getContentText ()
    {
        return String.format(
            getContext().getString(R.string.noti_friend_accept_content_format),
            identityInfo.getFullName()
            );
    }

    @Override
    protected Intent getIntent ()
    {
        Intent intent = new Intent(getContext(), FriendAcceptActivity.class);
        // Only the numeric id goes into the intent; the identity is used just for the displayed
        // name.
        intent.putExtra("USER_ID", userId);

        return intent;
    }
}
