package com.android.share.opengles.ffmpeg;

/**
 * Receives the progress and failure of a splice job (process type 4), as H264MediaRecoder
 * forwards them from the native side.
 */
public interface IVideoSplice {
    void onVideoSpliceError();

    void onVideoSpliceProcess(int progress);
}
