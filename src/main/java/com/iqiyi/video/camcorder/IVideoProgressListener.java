/*
 * Progress callback; HwTranscoder reports values up to 0.99, then 1.0 on quit.
 */
package com.iqiyi.video.camcorder;

public interface IVideoProgressListener {
    void onVideoProgress(double progressRate);
}
