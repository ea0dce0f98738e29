/*
 * Inflates the event comment list row and keeps its icon, name, time, image and content views, so
 * each is looked up only once per row.
 */
package com.rentelor.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.android.R;

public class EventCommentViewHolder {

  public View view;

  public ImageView userIcon;

  public TextView userNameText;

  public TextView timeText;

  public ImageView eventImage;

  public TextView contentText;

  public EventCommentViewHolder(Context context) {
    view = View.inflate(context, R.layout.list_item_event_comment_info, null);
    userIcon = (ImageView) view.findViewById(R.id.icon);
    userNameText = (TextView) view.findViewById(R.id.user_name);
    timeText = (TextView) view.findViewById(R.id.time_text);
    contentText = (TextView) view.findViewById(R.id.content);
    eventImage = (ImageView) view.findViewById(R.id.event_image);
    // The holder is stored as the view's tag, so code holding the row can get the holder back
    // through getTag() instead of calling findViewById again.
    view.setTag(this);
  }
}
