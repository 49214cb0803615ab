/*
 * Runnable that shows the vertical-crop preview's play button without checking what the engine is
 * actually doing.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.View;

/**
 * 预览暂停后（主线程）：显示播放按钮。
 */
class ResumePlaybackRunnable implements Runnable {

    private final VerticalCropPreviewActivity activity;

    ResumePlaybackRunnable(VerticalCropPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playButton.setVisibility(View.VISIBLE);
    }
}
