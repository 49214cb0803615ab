/*
 * Lazily creates one holder, whose single ImageLoader every caller of getInstance shares.
 */
package com.iqiyi.sdk.imageload;

import com.iqiyi.sdk.imageload.common.toolbox.ImageLoader;

/**
 * 进程内共享的 ImageLoader。
 */
public class ImageLoaderHolder {

    private static ImageLoaderHolder instance;

    private final ImageLoader imageLoader = new ImageLoader();

    private ImageLoaderHolder() {
    }

    /**
     * Synchronized so two threads calling first at once cannot each build a holder and loader.
     */
    public static synchronized ImageLoaderHolder getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHolder();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
