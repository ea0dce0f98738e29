/*
 * Inflates the user list row and keeps its icon, text lines, arrow and the contact and weibo
 * friend sections, storing itself as the row's tag so one lookup serves each row.
 */
package com.rentelor.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.android.R;
import com.rentelor.type.IdentityInfo;

public class FoxflyListItemUserHolder {

  public View view;

  public LinearLayout layout;

  public ImageView icon;

  public TextView firstLineText;

  public TextView timeText;

  public TextView secondLineText;

  public TextView thirdLineText;

  public ImageView arrow;

  public LinearLayout contactView;

  public TextView contactText;

  public LinearLayout weiboView;

  public TextView weiboText;

  /**
   * Left null by the constructor.
   */
  public IdentityInfo identityInfo;

  public FoxflyListItemUserHolder(Context context) {
    view = View.inflate(context, R.layout.list_item_user, null);
    icon = (ImageView) view.findViewById(R.id.icon);
    firstLineText = (TextView) view.findViewById(R.id.text1);
    // The mapping is text2 to time, text3 to the second line and text4 to the third line, so the
    // field names don't match the ID numbers.
    timeText = (TextView) view.findViewById(R.id.text2);
    secondLineText = (TextView) view.findViewById(R.id.text3);
    thirdLineText = (TextView) view.findViewById(R.id.text4);
    // The contact section and its text use the rentelor_friend IDs.
    contactView = (LinearLayout) view.findViewById(R.id.rentelor_friend_view);
    contactText = (TextView) view.findViewById(R.id.rentelor_friend_text);
    weiboView = (LinearLayout) view.findViewById(R.id.weibo_friend_view);
    weiboText = (TextView) view.findViewById(R.id.weibo_friend_text);
    layout = (LinearLayout) view.findViewById(R.id.line_view);
    arrow = (ImageView) view.findViewById(R.id.arrow);
    view.setTag(this);
  }
}
