/*
 * Decodes thumbnails on one background thread, so requests run one after another in the order
 * made. Videos go through MediaMetadataRetriever and images through BitmapFactory. Each frame is
 * center-cropped to the requested aspect ratio and scaled to the exact size, then posted to the
 * main thread as a Bitmap or as an ARGB int array. Pixel arrays from multi-frame requests are also
 * stored in an LRU cache, which the getters read synchronously. The public load methods all lead
 * to loadFrames or loadSingle.
 */
package com.iqiyi.share.sdk.videoedit.media.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.iqiyi.share.sdk.videoedit.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频与图片的缩略图加载。解码在一个后台线程上依次进行，结果在主线程回调；像素结果按
 * “路径、宽、高、时间戳”缓存在内存中，供界面重绘时直接取用。时间戳一律为微秒。
 */
public class ThumbLoader {

    private static final String TAG = "ThumbLoader";
    /** 像素缓存的上限（字节） */
    private static final int CACHE_BYTES = 8 * 1024 * 1024;

    private static ThumbLoader instance;

    /**
     * With a single worker, a long multi-frame request delays every later request, including
     * single previews.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * sizeOf makes the limit a byte count. A 160x90 frame costs 57,600 bytes, so about 145 such
     * frames fit.
     */
    private final LruCache<String, int[]> pixelCache = new LruCache<String, int[]>(CACHE_BYTES) {
        @Override
        protected int sizeOf(String key, int[] value) {
            return value.length * 4;
        }
    };

    private ThumbLoader() {
    }

    public static synchronized ThumbLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbLoader();
        }
        return instance;
    }

    private static String key(String path, int width, int height, long timestampUs) {
        // For path /a.mp4, size 160x90 and 2,000,000 µs, the key is /a.mp4|160x90|2000000. Lookups
        // must pass the same width, height and timestamp as the load.
        return path + "|" + width + "x" + height + "|" + timestampUs;
    }

    /**
     * 缓存中的像素，没有时返回 null
     */
    public int[] getCachedPixels(String path, int width, int height, long timestampUs) {
        if (path == null) {
            return null;
        }
        return pixelCache.get(key(path, width, height, timestampUs));
    }

    public int[] getThumb(String path, int width, int height, long timestampUs) {
        return getCachedPixels(path, width, height, timestampUs);
    }

    public int[] getThumbFromCache(String path, int width, int height, long timestampUs) {
        return getCachedPixels(path, width, height, timestampUs);
    }

    /**
     * 解码视频在各时间点（微秒）的画面，缩放到 width x height。DATA 方式以 onThumbPixelsAt 返回像素并
     * 缓存，BITMAP 方式以 onThumbBitmapAt 返回位图。
     */
    public void loadFrames(final String path, final int width, final int height, final long[] timestampsUs,
            final DecodeType type, final ThumbCallback callback) {
        // Invalid arguments return silently and the callback is never called.
        if (TextUtils.isEmpty(path) || timestampsUs == null || callback == null || width <= 0 || height <= 0) {
            return;
        }
        // Copied so the caller may reuse or change its array after this call without affecting the
        // queued work.
        final long[] times = timestampsUs.clone();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    for (int i = 0; i < times.length; i++) {
                        // Negative times are clamped to 0. OPTION_CLOSEST_SYNC returns the nearest
                        // sync frame, which may lie away from the requested time, yet the callback
                        // and the cache key use the requested value.
                        Bitmap frame = retriever.getFrameAtTime(Math.max(0, times[i]),
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // A missing frame produces no callback, so a receiver may get fewer than
                        // count calls. index still gives the position in the request.
                        if (frame == null) {
                            continue;
                        }
                        deliverFrame(path, frame, width, height, i, times.length, times[i], type, callback);
                    }
                } catch (RuntimeException e) {
                    Logger.e(TAG, "loadFrames() failed: " + path + ", " + e);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    public void loadThumbnails(String path, int width, int height, long[] timestampsUs, DecodeType type,
            ThumbCallback callback) {
        loadFrames(path, width, height, timestampsUs, type, callback);
    }

    public void requestThumbs(String path, int width, int height, long[] timestampsUs, DecodeType type,
            ThumbCallback callback) {
        loadFrames(path, width, height, timestampsUs, type, callback);
    }

    public void loadVideoThumbs(String path, int width, int height, long[] timestampsUs, DecodeType type,
            ThumbCallback callback) {
        loadFrames(path, width, height, timestampsUs, type, callback);
    }

    /**
     * 视频首帧的像素，以 onThumbPixels 返回
     */
    public void loadPreview(final String path, final int width, final int height, final ThumbCallback callback) {
        loadSingle(path, width, height, false, DecodeType.DECODE_TYPE_DATA, callback);
    }

    /**
     * 视频首帧（或图片）的位图，以 onThumbBitmap 返回
     */
    public void loadThumb(String path, int width, int height, ThumbCallback callback) {
        // isImage reads the file header on the calling thread to choose between image decoding and
        // first-frame extraction.
        loadSingle(path, width, height, isImage(path), DecodeType.DECODE_TYPE_BITMAP, callback);
    }

    /**
     * 图片的像素，以 onThumbPixels 返回
     */
    public void loadImageThumb(String path, int width, int height, ThumbCallback callback) {
        loadSingle(path, width, height, true, DecodeType.DECODE_TYPE_DATA, callback);
    }

    private void loadSingle(final String path, final int width, final int height, final boolean image,
            final DecodeType type, final ThumbCallback callback) {
        if (TextUtils.isEmpty(path) || callback == null || width <= 0 || height <= 0) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null source ends the task with no callback.
                Bitmap source = image ? decodeImage(path, width, height) : decodeFirstFrame(path);
                if (source == null) {
                    return;
                }
                // scale may recycle source, so only scaled is used from here on.
                final Bitmap scaled = scale(source, width, height);
                if (type == DecodeType.DECODE_TYPE_BITMAP) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is not recycled here; it passes to the receiver.
                            callback.onThumbBitmap(scaled, scaled.getWidth(), scaled.getHeight(), width, height);
                        }
                    });
                } else {
                    // Pixels are copied out before recycling, so the posted runnable holds only
                    // the plain array and its sizes.
                    final int[] pixels = toPixels(scaled);
                    final int w = scaled.getWidth();
                    final int h = scaled.getHeight();
                    scaled.recycle();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onThumbPixels(pixels, w, h, width, height);
                        }
                    });
                }
            }
        });
    }

    private void deliverFrame(String path, Bitmap frame, final int width, final int height, final int index,
            final int count, final long timestampUs, DecodeType type, final ThumbCallback callback) {
        final Bitmap scaled = scale(frame, width, height);
        if (type == DecodeType.DECODE_TYPE_BITMAP) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onThumbBitmapAt(scaled, index, count, timestampUs);
                }
            });
            return;
        }
        final int[] pixels = toPixels(scaled);
        final int w = scaled.getWidth();
        final int h = scaled.getHeight();
        scaled.recycle();
        // Only multi-frame DATA results fill the cache. LruCache is synchronized internally, so
        // this put on the worker thread and gets on the main thread can overlap.
        pixelCache.put(key(path, width, height, timestampUs), pixels);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onThumbPixelsAt(pixels, w, h, width, height, timestampUs);
            }
        });
    }

    private static Bitmap decodeFirstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            Logger.e(TAG, "decodeFirstFrame() failed: " + path + ", " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static BitmapFactory.Options boundsOnly() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    private static boolean isImage(String path) {
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeFile(path, options);
        // Reads only the header. Any file BitmapFactory can size counts as an image; anything
        // else, including a video, does not.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * 按目标大小取 2 的幂次采样解码图片
     */
    private static Bitmap decodeImage(String path, int width, int height) {
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the next halving still covers the target. For 4000x3000 to
        // 200x150 the sample goes 2, 4, 8, 16, then stops because 125 < 200. The decode is then
        // about 250x187, which scale crops and shrinks.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, decode);
    }

    /**
     * 居中裁成目标宽高比后缩放到 width x height；源图若不是返回值则被回收
     */
    private static Bitmap scale(Bitmap source, int width, int height) {
        // At the exact size the source itself is returned, so the recycling below never frees a
        // result.
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        }
        float targetRatio = (float) width / height;
        int cropWidth = source.getWidth();
        int cropHeight = source.getHeight();
        // A source wider than the target keeps its height and cuts its width; otherwise it keeps
        // its width and cuts its height. For 1920x1080 to 100x100 the crop is 1080 wide, starting
        // at x 420.
        if ((float) cropWidth / cropHeight > targetRatio) {
            cropWidth = Math.max(1, Math.round(cropHeight * targetRatio));
        } else {
            cropHeight = Math.max(1, Math.round(cropWidth / targetRatio));
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
        // createBitmap and createScaledBitmap may return their input, so the crop is recycled only
        // when it is neither the result nor the source.
        if (cropped != scaled && cropped != source) {
            cropped.recycle();
        }
        if (source != scaled) {
            source.recycle();
        }
        return scaled;
    }

    private static int[] toPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
