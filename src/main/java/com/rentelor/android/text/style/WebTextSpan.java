/*
 * A link span that, when tapped, launches a LaunchWebSiteAction for the stored url using the
 * span's Context.
 */
package com.rentelor.android.text.style;

import android.content.Context;
import android.view.View;

import com.rentelor.android.action.LaunchWebSiteAction;

public class WebTextSpan extends ClickableSpanBase {

    protected String url;

    public WebTextSpan(Context context, String webUrl) {
        super(context);
        this.url = webUrl;
    }

    public void onClick(View widget) {
        new LaunchWebSiteAction(getContext(), url).launch();
    }

}
