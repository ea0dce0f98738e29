/*
 * Inflates the accepted-friend list row and keeps its icon, name, description and its two buttons,
 * storing itself as the row's tag.
 */
package com.rentelor.android.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.android.R;

public class FriendAcceptViewHolder {

  public View view;

  public ImageView icon;

  public TextView nameText;

  public TextView descText;

  public Button okButton;

  public Button sendMessageButton;

  public FriendAcceptViewHolder(Context context) {
    view = View.inflate(context, R.layout.list_item_friend_accept, null);
    icon = (ImageView) view.findViewById(R.id.icon);
    nameText = (TextView) view.findViewById(R.id.text1);
    descText = (TextView) view.findViewById(R.id.text2);
    // The buttons are only looked up here; no click handlers are attached.
    sendMessageButton = (Button) view.findViewById(R.id.send_message);
    okButton = (Button) view.findViewById(R.id.ok_button);
    view.setTag(this);
  }
}
