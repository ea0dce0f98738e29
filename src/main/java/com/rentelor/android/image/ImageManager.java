/*
 * Loads remote bitmaps by URL through a bounded memory cache and falls back to built-in default
 * images. getImage checks the cache, downloads on a miss and caches any decoded result. The cache
 * map is shared across threads, so every access locks it. drawableToBitmap is a separate helper
 * that turns any Drawable into a Bitmap.
 */
package com.rentelor.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remote images by url: a memory cache of the CACHE_CAPACITY most recently used bitmaps in front of
 * an HTTP download.
 */
public class ImageManager implements ImageCache {

    /**
     * Ten seconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Access order (the true flag) moves each read or written entry to the end, so the eldest
     * entry is always the least recently used one.
     */
    private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(CACHE_CAPACITY, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            // Checked after each put: with capacity N, adding entry N+1 drops the least recently
            // used one, which keeps the size at N.
            return size() > CACHE_CAPACITY;
        }
    };

    /**
     * Blocks while the image downloads, so it must not run on the UI thread. When the url is empty
     * or the download fails, the default image is returned: the user icon when isCircular (an
     * avatar), the plain icon otherwise.
     */
    public Bitmap getImage(String url, boolean isCircular) {
        Bitmap bitmap = getCachedImage(url);
        if (bitmap == null && !TextUtils.isEmpty(url)) {
            // Failed downloads are not cached, so the same url is tried again on the next call.
            bitmap = download(url);
            if (bitmap != null) {
                put(url, bitmap);
            }
        }
        if (bitmap == null) {
            return isCircular ? DEFAULT_USER_BITMAP : DEFAULT_BITMAP;
        }
        return bitmap;
    }

    /**
     * The cached bitmap for the url, or null; never downloads.
     */
    public Bitmap getCachedImage(String url) {
        if (url == null) {
            return null;
        }
        // Locked even for reads, since get on an access-ordered LinkedHashMap reorders its
        // entries.
        synchronized (cache) {
            return cache.get(url);
        }
    }

    public void put(String url, Bitmap bmp) {
        synchronized (cache) {
            cache.put(url, bmp);
        }
    }

    public void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }

    private Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200, including redirects, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            try {
                // Returns null when the bytes are not an image, which getImage treats like a
                // failed download.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Log.i("Rentelor", "image download failed: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; a minimum of 1 pixel keeps createBitmap
        // from rejecting the size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
