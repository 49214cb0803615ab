/*
 * A single callback that gives the video frame size once playback is ready.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * GPUSurfaceView 准备好播放后报告画面的宽高（已按旋转换算）。
 */
public interface VideoFormatListener {
    void onVideoFormatChanged(int width, int height);
}
