/*
 * Inflates the spaces list row and keeps its icon, text lines, time, message image and mark views,
 * storing itself as the row's tag for reuse.
 */
package com.rentelor.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.android.R;

public class SpaceHolder {

  public View view;

  public ImageView icon;

  public TextView firstLineText;

  public TextView secondLineText;

  public TextView timeText;

  public ImageView msgImage;

  public TextView markText;

  public SpaceHolder(Context context) {
    view = View.inflate(context, R.layout.list_item_spaces, null);
    icon = (ImageView) view.findViewById(R.id.icon);
    firstLineText = (TextView) view.findViewById(R.id.text1);
    timeText = (TextView) view.findViewById(R.id.text2);
    // The layout's text2 holds the time and text3 holds the second line.
    secondLineText = (TextView) view.findViewById(R.id.text3);
    markText = (TextView) view.findViewById(R.id.mark_text);
    msgImage = (ImageView) view.findViewById(R.id.msg_image);
    view.setTag(this);
  }
}
