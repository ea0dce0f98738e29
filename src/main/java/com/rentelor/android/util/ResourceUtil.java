/*
 * Every method fetches the Resources of the single Application instance on each call and passes
 * the id straight through, so code outside any Activity can read strings, drawables, colors and
 * dimensions.
 */
package com.rentelor.android.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.rentelor.android.Application;

/**
 * Static access to the application's resources, so callers need no Context.
 */
public class ResourceUtil {

    private static Resources getResources() {
        return Application.getInstance().getResources();
    }

    public static final String getString(int resId) {
        return getResources().getString(resId);
    }

    public static final String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public static final Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static final int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static final Configuration getConfiguration() {
        return getResources().getConfiguration();
    }

    /**
     * Converts density-independent pixels to pixels on this screen.
     */
    public static final int getPixelDimension(int dp) {
        // applyDimension multiplies by the display density and the cast truncates: 10 dp at
        // density 1.5 gives 15 px, while 1 dp at 0.75 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
