/*
 * Inflates a two-line list row and keeps its icon, text and time views, storing itself as the
 * row's tag.
 */
package com.rentelor.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.android.R;
import com.rentelor.type.IdentityInfo;

public class FoxflyListItem2Holder {

  public View view;

  public ImageView icon;

  public TextView firstLineText;

  public TextView secondLineText;

  public TextView timeText;

  /**
   * Left null by the constructor.
   */
  public IdentityInfo identityInfo;

  public FoxflyListItem2Holder(Context context) {
    view = View.inflate(context, R.layout.list_item_2, null);
    icon = (ImageView) view.findViewById(R.id.icon);
    firstLineText = (TextView) view.findViewById(R.id.text1);
    // The layout's text2 holds the time and text3 holds the second line, so the field names don't
    // follow the ID numbers.
    timeText = (TextView) view.findViewById(R.id.text2);
    secondLineText = (TextView) view.findViewById(R.id.text3);
    view.setTag(this);
  }
}
