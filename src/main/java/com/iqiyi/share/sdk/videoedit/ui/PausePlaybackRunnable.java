/*
 * Runnable that hides the vertical-crop preview's play button with INVISIBLE, so it keeps its
 * layout space, without reading the engine state.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.View;

/**
 * 预览恢复播放后（主线程）：隐藏播放按钮。
 */
class PausePlaybackRunnable implements Runnable {

    private final VerticalCropPreviewActivity activity;

    PausePlaybackRunnable(VerticalCropPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playButton.setVisibility(View.INVISIBLE);
    }
}
