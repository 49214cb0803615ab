/*
 * Runnable that pauses the vertical-crop screen's player, and does nothing once the activity's
 * finishing flag is set.
 */
package com.iqiyi.share.sdk.videoedit.ui;

/**
 * 打开裁剪预览前暂停竖版裁剪界面的播放。
 */
class CancelDelegate implements Runnable {

    private final VerticalCropVideoActivity activity;

    CancelDelegate(VerticalCropVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.finishing) {
            activity.pausePlayer();
        }
    }
}
