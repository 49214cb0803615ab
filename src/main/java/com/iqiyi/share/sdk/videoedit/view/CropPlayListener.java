/*
 * Receives the crop centre position for the playback point. updatePosition only forwards to
 * onCenterProcess.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 竖版裁剪的中心曲线回调：按播放进度给出裁剪框中心的位置（0 到 1）。
 */
public interface CropPlayListener {
    void onCenterProcess(float process);

    /**
     * 指示线报告的位置，即 onCenterProcess
     */
    default void updatePosition(float position) {
        onCenterProcess(position);
    }
}
