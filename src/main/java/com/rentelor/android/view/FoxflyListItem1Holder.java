/*
 * Inflates list_item_1 once, keeps its icon and text views, and tags the row view with itself so
 * that a recycled row yields its holder through getTag without another lookup.
 */
package com.rentelor.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.android.R;

public class FoxflyListItem1Holder {

  public View view;

  public ImageView icon;

  public TextView textView;

  public FoxflyListItem1Holder(Context context) {
    view = View.inflate(context, R.layout.list_item_1, null);
    icon = (ImageView) view.findViewById(R.id.icon);
    textView = (TextView) view.findViewById(R.id.text1);
    view.setTag(this);
  }
}
