package com.android.share.edit;

/**
 * Receives the progress of the native edit jobs (cut, volume, background audio, effects), which
 * H264MediaRecoder.onProgress_s forwards with the job's process type.
 */
public interface VideoEditListener {
    void onProgress(int progress, int processType);
}
