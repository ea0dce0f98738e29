/*
 * Inflates a weibo list row and keeps its user icon, user name, picture, time, content, image and
 * source text views, storing itself as the row's tag.
 */
package com.rentelor.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.android.R;

public class WeiboViewHolder {
    public View view;


    public ImageView userIcon;

    public TextView userNameText;

    public ImageView weiboPic;

    public TextView timeText;

    public TextView weiboContentText;

    public ImageView weiboImage;

    public TextView resourceText;

    public WeiboViewHolder(Context context) {
        view = View.inflate(context, R.layout.list_item_weibo, null);
        userIcon = (ImageView) view.findViewById(R.id.icon);
        userNameText = (TextView) view.findViewById(R.id.weibo_user_name);
        // weiboPic and weiboImage are two separate image views, under the weibo_item_pic and
        // weibo_image IDs.
        weiboPic = (ImageView) view.findViewById(R.id.weibo_item_pic);
        timeText = (TextView) view.findViewById(R.id.weibo_item_time);
        weiboContentText = (TextView) view.findViewById(R.id.weibo_content);
        weiboImage = (ImageView) view.findViewById(R.id.weibo_image);
        resourceText = (TextView) view.findViewById(R.id.weibo_resource_text);
        // Storing the holder as the tag lets code holding the row get these views back through
        // getTag() without calling findViewById again.
        view.setTag(this);
    }
}
