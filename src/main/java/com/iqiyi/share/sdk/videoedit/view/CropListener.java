/*
 * Trim bar callbacks. Each handle reports the start and end times during and after a drag, and the
 * play bar reports an int time.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 修剪条的回调：起止点拖动中、拖动结束（毫秒），播放指示条拖动中、松开（毫秒）。
 */
public interface CropListener {
    void onCropStartChanging(long startTime, long endTime);

    void onCropEndChanging(long startTime, long endTime);

    void onCropStartChanged(long startTime, long endTime);

    void onCropEndChanged(long startTime, long endTime);

    void onPlayBarMoving(int time);

    void onPlayBarReleased(int time);
}
