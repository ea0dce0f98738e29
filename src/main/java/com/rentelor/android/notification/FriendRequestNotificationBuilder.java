/*
 * Builds the notification for a new friend request. The content text picks one of two format
 * resources, depending on whether a card title was given. It then adds the optional tip in quotes
 * on a second line. Tapping it opens the request screen with the requester's numeric id.
 */
package com.rentelor.android.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentelor.android.FriendRequestActivity;
import com.rentelor.android.R;
import com.rentelor.type.IdentityInfo;

public class FriendRequestNotificationBuilder extends SystemNotificationBuilderBase
{
    private IdentityInfo identityInfo;
    private int userId;
    private String tip;
    private String cardTitle;

    public FriendRequestNotificationBuilder (Context context)
    {
        super(context);
    }

    public FriendRequestNotificationBuilder (Context context, String contentText)
    {
        super(context, contentText);
    }

    public FriendRequestNotificationBuilder setUserIdentity (int userId, IdentityInfo identityInfo, String tip, String cardTitle)
    {
        this.userId = userId;
        this.identityInfo = identityInfo;
        this.tip = tip;
        this.cardTitle = cardTitle;

        return this;
    }

    @Override
    protected String getContentTitle ()
    {
        return getContext().getString(R.string.noti_new_friend_request);
    }

    @Override
    protected String getContentText ()
    {
        // The same null test selects both the format and the number of arguments, so the second
        // format takes a name and a card title and the first takes only a name.
        String format = getContext().getString(cardTitle != null ?
            R.string.noti_friend_request_content_format2 :
            R.string.noti_friend_request_content_format);
        String contentText;

        if (cardTitle != null)
            contentText = String.format(format, identityInfo.getFullName(), cardTitle);
        else
            contentText = String.format(format, identityInfo.getFullName());

        // Example: text "X wants to add you" with tip hi becomes two lines, the second being hi in
        // double quotes. A null or empty tip leaves the text unchanged.
        return TextUtils.isEmpty(tip)
            ? contentText
            : new StringBuilder(contentText)
                    .append("\n")
                    .append("\"").append(tip).append("\"")
                    .toString()
            ;
    }

    @Override
    protected Intent getIntent ()
    {
        Intent intent = new Intent(getContext(), FriendRequestActivity.class);
        intent.putExtra("USER_ID", userId);

        return intent;
    }
}
