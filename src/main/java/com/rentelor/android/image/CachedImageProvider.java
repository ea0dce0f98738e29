/*
 * Wraps one ImageManager, created with the provider, and passes clear through to it, so all
 * callers share a single memory cache.
 */
package com.rentelor.android.image;

/**
 * Owns the application's one image manager and its cache.
 */
public class CachedImageProvider {

    private ImageManager imageManager = new ImageManager();

    public ImageManager getImageManager() {
        return imageManager;
    }

    /**
     * Drops every cached image, as on logout.
     */
    public void clear() {
        imageManager.clear();
    }
}
