package com.android.share.camera.thumbnail;

import android.graphics.Bitmap;

/**
 * Receives the frames {@link ThumbnailLoader} decodes, on the main thread.
 */
public interface ThumbnailCallback {

    /**
     * One decoded frame, scaled to width x height; timeUs is the time it was asked for.
     */
    void onBitmapDecoded(Bitmap bitmap, int width, int height, long timeUs);

    /**
     * Raw frame data: ARGB pixels, their size, the position of the loudest sample and the audio
     * sample rate around timeUs.
     */
    void onFrameInfo(int[] frameInfo, int width, int height, int maxAmpPosition, int sampleRate, long timeUs);
}
