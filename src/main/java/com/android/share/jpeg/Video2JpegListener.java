package com.android.share.jpeg;

/**
 * Receives the progress of H264MediaRecoder.produceJpeg, which the native side reports through
 * H264MediaRecoder.onJpegCallBack_s.
 */
public interface Video2JpegListener {
    void onJpegCallback(int index);
}
