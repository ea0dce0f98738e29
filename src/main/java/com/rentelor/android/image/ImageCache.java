/*
 * Defines a bitmap cache keyed by image URL, along with a capacity constant and two placeholder
 * bitmaps built from drawable resources.
 */
package com.rentelor.android.image;

import android.graphics.Bitmap;

import com.rentelor.android.R;
import com.rentelor.android.util.ResourceUtil;

public interface ImageCache {

    public static final int CACHE_CAPACITY = 50;

    /**
     * Interface constants are evaluated once, when the interface is initialized, so every
     * implementation shares these same Bitmap objects.
     */
    public static final Bitmap DEFAULT_USER_BITMAP = ImageManager.drawableToBitmap(
        ResourceUtil.getDrawable(R.drawable.default_user_icon));

    public static final Bitmap DEFAULT_BITMAP = ImageManager.drawableToBitmap(
        ResourceUtil.getDrawable(R.drawable.default_icon));

    public Bitmap    getImage(String url, boolean isCircular);

    public void     put(String url, Bitmap bmp);
}
