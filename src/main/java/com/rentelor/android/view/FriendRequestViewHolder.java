/*
 * Inflates the friend request list row and keeps its icon, name, description, status, accept and
 * ignore buttons and personal note section, storing itself as the row's tag.
 */
package com.rentelor.android.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.android.R;

public class FriendRequestViewHolder {

  public View view;

  public ImageView icon;

  public TextView nameText;

  public TextView descText;

  public TextView statusText;

  public Button acceptButton;

  public Button ignoreButton;

  /**
   * Not looked up by the constructor; it stays null until assigned.
   */
  public Button blockButton;

  public LinearLayout personalNoteView;

  public FriendRequestViewHolder(Context context) {
    view = View.inflate(context, R.layout.list_item_friend_request, null);
    icon = (ImageView) view.findViewById(R.id.icon);
    nameText = (TextView) view.findViewById(R.id.text1);
    descText = (TextView) view.findViewById(R.id.text2);
    // The status text sits under the layout's text3 ID.
    statusText = (TextView) view.findViewById(R.id.text3);
    acceptButton = (Button) view.findViewById(R.id.accept_button);
    ignoreButton = (Button) view.findViewById(R.id.ignore_button);
    personalNoteView = (LinearLayout) view
        .findViewById(R.id.personal_note_view);
    view.setTag(this);
  }
}
