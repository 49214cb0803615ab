/*
 * Runnable that switches the vertical-crop player between playing and paused through togglePlayer,
 * and is skipped once the activity is finishing.
 */
package com.iqiyi.share.sdk.videoedit.ui;

/**
 * 拖动定位结束（或点了预览框）后切换播放/暂停。
 */
class SeekFinishRunnable implements Runnable {

    private final VerticalCropVideoActivity activity;

    SeekFinishRunnable(VerticalCropVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.finishing) {
            activity.togglePlayer();
        }
    }
}
