/*
 * Declares four result kinds, each as a chain of three default methods. The first method forwards
 * to the second, the second to the third, and the third does nothing. A caller invokes the first
 * method of a chain, so an override of any one of the three receives the result, as long as the
 * methods before it keep their defaults.
 */
package com.iqiyi.share.sdk.videoedit.media.thumbnail;

import android.graphics.Bitmap;

/**
 * ThumbLoader 的结果回调，在主线程调用。结果有四种：按序号或按时间戳、位图或像素数组。时间戳与请求时
 * 传入的值相同（微秒）；像素数组为 ARGB，行宽等于给出的宽度。
 * <p>
 * 各版本的界面给这四种回调起过不同的名字，这里都列出：加载器只调用第一组名字（onThumbXxx），它们的默认
 * 实现依次转给同一种回调的其他名字，所以实现任一组名字即可收到结果。
 */
public interface ThumbCallback {

    /**
     * 位图结果
     *
     * @param width     位图宽
     * @param height    位图高
     * @param reqWidth  请求的宽
     * @param reqHeight 请求的高
     */
    default void onThumbBitmap(Bitmap bitmap, int width, int height, int reqWidth, int reqHeight) {
        // Overriding this without calling the default stops the chain, so an override of
        // onBitmapReady or onFrameDecoded in the same class is then never reached.
        onBitmapReady(bitmap, width, height, reqWidth, reqHeight);
    }

    default void onBitmapReady(Bitmap bitmap, int width, int height, int reqWidth, int reqHeight) {
        onFrameDecoded(bitmap, width, height, reqWidth, reqHeight);
    }

    /**
     * End of the bitmap chain. It does nothing, so an implementer that overrides none of the three
     * drops the bitmap.
     */
    default void onFrameDecoded(Bitmap bitmap, int width, int height, int reqWidth, int reqHeight) {
    }

    /**
     * 某一时间点的位图
     *
     * @param index     在请求的时间列表中的序号
     * @param count     请求的时间点个数
     * @param timestamp 请求的时间戳（微秒）
     */
    default void onThumbBitmapAt(Bitmap bitmap, int index, int count, long timestamp) {
        onVideoFrame(bitmap, index, count, timestamp);
    }

    default void onVideoFrame(Bitmap bitmap, int index, int count, long timestamp) {
        onBitmapDecoded(bitmap, index, count, timestamp);
    }

    default void onBitmapDecoded(Bitmap bitmap, int index, int count, long timestamp) {
    }

    /**
     * 像素结果
     */
    default void onThumbPixels(int[] pixels, int width, int height, int reqWidth, int reqHeight) {
        onPixelsReady(pixels, width, height, reqWidth, reqHeight);
    }

    default void onPixelsReady(int[] pixels, int width, int height, int reqWidth, int reqHeight) {
        onPcmDecoded(pixels, width, height, reqWidth, reqHeight);
    }

    /**
     * End of the pixel chain. It receives the same array and sizes as onThumbPixels.
     */
    default void onPcmDecoded(int[] pixels, int width, int height, int reqWidth, int reqHeight) {
    }

    /**
     * 某一时间点的像素
     *
     * @param timestamp 请求的时间戳（微秒）
     */
    default void onThumbPixelsAt(int[] pixels, int width, int height, int reqWidth, int reqHeight,
            long timestamp) {
        // The requested timestamp passes unchanged through all three methods of this chain.
        onPixelsTimed(pixels, width, height, reqWidth, reqHeight, timestamp);
    }

    default void onPixelsTimed(int[] pixels, int width, int height, int reqWidth, int reqHeight,
            long timestamp) {
        onPcmDecodedAt(pixels, width, height, reqWidth, reqHeight, timestamp);
    }

    default void onPcmDecodedAt(int[] pixels, int width, int height, int reqWidth, int reqHeight,
            long timestamp) {
    }
}
