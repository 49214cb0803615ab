/*
 * Tracks one image request. The loader, address, cache key and listener are fixed at construction.
 * The bitmap and cancelled flag can change later and are volatile, so a change made on one thread
 * is seen on another. The loader supplies the bitmap through setBitmap.
 */
package com.iqiyi.sdk.imageload.common.toolbox;

import android.graphics.Bitmap;

/**
 * 一次图片请求（ImageLoader.get）：请求的地址、缓存键，加载好后的位图；cancelRequest 之后不再回调。
 */
public class ImageContainer {

    private final ImageLoader loader;
    private final String requestUrl;
    private final String cacheKey;
    private final ImageLoader.ImageListener listener;
    private volatile Bitmap bitmap;
    private volatile boolean cancelled = false;

    ImageContainer(ImageLoader loader, Bitmap bitmap, String requestUrl, String cacheKey,
            ImageLoader.ImageListener listener) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }

    /**
     * 加载好的位图，还没有加载好时为 null
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    ImageLoader.ImageListener getListener() {
        return listener;
    }

    boolean isCancelled() {
        return cancelled;
    }

    /**
     * 不再需要这个图片：不再回调；同一张图没有别的请求时停止加载
     */
    public void cancelRequest() {
        // Set before the loader is told, so isCancelled already returns true while loader.cancel
        // runs.
        cancelled = true;
        loader.cancel(this);
    }
}
