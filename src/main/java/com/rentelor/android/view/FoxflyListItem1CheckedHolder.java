/*
 * Inflates a checkable one-line list row and keeps its icon, text and check box, storing itself as
 * the row's tag.
 */
package com.rentelor.android.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentelor.android.R;

public class FoxflyListItem1CheckedHolder {

  public View view;

  public ImageView icon;

  public TextView text1;

  public CheckBox check;

  public RelativeLayout iconView;

  public FoxflyListItem1CheckedHolder(Context context) {
    view = View.inflate(context, R.layout.list_item_1_checked, null);
    icon = (ImageView) view.findViewById(R.id.icon);
    text1 = (TextView) view.findViewById(R.id.text1);
    check = (CheckBox) view.findViewById(R.id.check);
    iconView = (RelativeLayout) view.findViewById(R.id.icon_view);
    // The icon container starts hidden, so rows show only the text and the check box unless
    // something later makes it visible again.
    iconView.setVisibility(View.GONE);
    view.setTag(this);
  }
}
