/*
 * Loads remote images into ImageViews and prepares local photos. setRemoteImage asks the
 * application's ImageManager for a cached bitmap first, or else downloads on AsyncTask's thread
 * pool, and uses pendingUrls to drop results for views that have moved on to another url.
 * resampleImage decodes a file in two passes to bound memory, getRealPathFromURI turns a picker
 * result into a file path, and getPhotoFileName names new camera captures.
 */
package com.rentelor.android.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentelor.android.Application;
import com.rentelor.android.image.ImageCache;
import com.rentelor.android.image.ImageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Static helpers for remote images and picked photos.
 */
public class ImageUtil {

    /**
     * The url each view is waiting for. A recycled list row asks for another url; a download that
     * finishes for the old url then no longer matches and is not shown. Only used on the UI thread.
     */
    private static final Map<ImageView, String> pendingUrls = new WeakHashMap<ImageView, String>();

    /**
     * Shows the image at url in the view: at once when it is cached, else the default image while
     * it downloads off the UI thread. isCircular marks an avatar (default user icon) rather than
     * content (default icon). The last argument is false at every caller and changes nothing.
     */
    public static final void setRemoteImage(final ImageView view, final String url,
            final boolean isCircular, boolean unused) {
        final ImageManager imageManager = Application.getImageProvider().getImageManager();
        Bitmap cached = imageManager.getCachedImage(url);
        // An empty url can never be fetched, so it gets the default image at once; removing the
        // view's entry stops an older download for this view from overwriting the image.
        if (cached != null || TextUtils.isEmpty(url)) {
            pendingUrls.remove(view);
            view.setImageBitmap(cached != null ? cached
                    : isCircular ? ImageCache.DEFAULT_USER_BITMAP : ImageCache.DEFAULT_BITMAP);
            return;
        }
        // The url is recorded before the task starts, so the last call for a view wins even if an
        // earlier download finishes later.
        pendingUrls.put(view, url);
        view.setImageBitmap(isCircular ? ImageCache.DEFAULT_USER_BITMAP : ImageCache.DEFAULT_BITMAP);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return imageManager.getImage(url, isCircular);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // onPostExecute runs on the UI thread, so this read of pendingUrls needs no lock;
                // a WeakHashMap entry disappears once its view is collected.
                if (url.equals(pendingUrls.get(view))) {
                    pendingUrls.remove(view);
                    view.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Decodes the image file scaled down so that its longer side is at most maxSide pixels.
     * Returns null when there is no path or the file cannot be decoded.
     */
    public static final Bitmap resampleImage(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; for a
        // missing or unreadable file they are non-positive and the method returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        // Decode at the largest power-of-two reduction that still keeps at least maxSide pixels.
        int sampleSize = 1;
        // For example, a 3000 pixel side with maxSide 1000 stops at sampleSize 2, since 3000/4 =
        // 750 is below 1000; the file then decodes at 1500 pixels.
        while (longer / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        // Scaling both sides by the same ratio keeps the aspect ratio: 1500 x 1125 with maxSide
        // 1000 becomes 1000 x 750; Math.max keeps a very thin image at least one pixel wide.
        int width = Math.max(1, bitmap.getWidth() * maxSide / longer);
        int height = Math.max(1, bitmap.getHeight() * maxSide / longer);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return its input when the size does not change, and recycling
        // that would free the bitmap being returned.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * The file path behind a picked image: the path of a file uri, else the media store's data
     * column for a content uri; null when it cannot be found.
     */
    public static final String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries the path; only other schemes go to the content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A missing column gives index -1 and an empty cursor fails moveToFirst; both yield
            // null, and the finally block closes the cursor on every path.
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A name for a new camera photo, unique to the millisecond.
     */
    public static final String getPhotoFileName() {
        // Locale.US keeps the digits ASCII on any device; the quoted IMG is literal text, so a
        // name reads IMG_ followed by the date, the time and the milliseconds.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }
}
