/*
 * Runnable that shows the speed-change play button when the surface reports paused and hides it
 * while playing.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.View;

/**
 * 点预览切换暂停后（主线程）：按引擎的实际状态显示或隐藏播放按钮。
 */
class VideoErrorListener implements Runnable {

    private final VideoChangeSpeedActivity activity;

    VideoErrorListener(VideoChangeSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A missing surface counts as paused, so the button is shown.
        boolean paused = activity.surfaceView == null || activity.surfaceView.isPaused();
        activity.playButton.setVisibility(paused ? View.VISIBLE : View.INVISIBLE);
    }
}
