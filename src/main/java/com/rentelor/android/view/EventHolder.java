/*
 * Inflates the event list row and keeps references to its icon, its three text lines and its
 * member count, storing itself as the row's tag.
 */
package com.rentelor.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.android.R;
import com.rentelor.type.EventInfo;

public class EventHolder {

  public View view;

  public ImageView icon;

  public TextView firstLineText;

  public TextView secondLineText;

  public TextView thirdLineText;

  public TextView memberText;

  /**
   * Not looked up by the constructor; it stays null until assigned.
   */
  public ImageView recommendIcon;

  /**
   * Left null by the constructor.
   */
  public EventInfo eventInfo;

  public EventHolder(Context context) {
    view = View.inflate(context, R.layout.list_item_events, null);
    icon = (ImageView) view.findViewById(R.id.icon);
    firstLineText = (TextView) view.findViewById(R.id.text1);
    secondLineText = (TextView) view.findViewById(R.id.text2);
    thirdLineText = (TextView) view.findViewById(R.id.text3);
    memberText = (TextView) view.findViewById(R.id.member_count_text);
    view.setTag(this);
  }
}
