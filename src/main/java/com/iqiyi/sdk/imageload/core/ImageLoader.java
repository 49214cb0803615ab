package com.iqiyi.sdk.imageload.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 进程内共享的图片内存缓存。init 设定容量（字节），之后按键存取位图；超出容量时丢弃最久未用的。
 */
public class ImageLoader {

    private static final int DEFAULT_BYTES = 4 * 1024 * 1024;

    private static LruCache<String, Bitmap> cache;

    private ImageLoader() {
    }

    /**
     * 设定缓存容量；容量改变时清空原有缓存。容量不超过本进程最大内存的 1/4。
     */
    public static synchronized void init(Context context, int maxBytes) {
        int limit = (int) Math.min(maxBytes > 0 ? maxBytes : DEFAULT_BYTES, Runtime.getRuntime().maxMemory() / 4);
        if (cache != null && cache.maxSize() == limit) {
            return;
        }
        cache = new LruCache<String, Bitmap>(limit) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    private static synchronized LruCache<String, Bitmap> cache() {
        if (cache == null) {
            init(null, DEFAULT_BYTES);
        }
        return cache;
    }

    public static Bitmap getBitmap(String key) {
        Bitmap bitmap = key == null ? null : cache().get(key);
        return bitmap != null && bitmap.isRecycled() ? null : bitmap;
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache().put(key, bitmap);
        }
    }
}
