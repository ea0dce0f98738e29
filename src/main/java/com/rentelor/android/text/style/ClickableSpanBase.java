/*
 * Base for clickable text spans: it keeps the Context it was built with and paints link text in
 * R.color.link with an underline. updateDrawState reads getLinkColor and hasUnderline each time it
 * styles the text, so subclasses can override either one; onClick is left to subclasses.
 */
package com.rentelor.android.text.style;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.rentelor.android.R;
import com.rentelor.android.util.ContextProvider;

public abstract class ClickableSpanBase extends ClickableSpan implements ContextProvider {

    private Context context;

    public ClickableSpanBase(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public boolean hasUnderline() {
        return true;
    }

    public int getLinkColor() {
        return this.context.getResources().getColor(R.color.link);
    }

    public void updateDrawState(TextPaint ds) {
        ds.setColor(getLinkColor());
        ds.setUnderlineText(hasUnderline());
    }

}
