/*
 * Runnable that points the vertical-crop video view at the model's file and records the clip start
 * as the current position. It then starts playback, hides the play button and starts the progress
 * poll on the worker handler.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.View;

/**
 * 竖版裁剪界面打开后开始播放修剪片段，并开始刷新指示线进度。
 */
class StartPlaybackRunnable implements Runnable {

    private final VerticalCropVideoActivity activity;

    StartPlaybackRunnable(VerticalCropVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.finishing || activity.mvModel == null || activity.videoView == null) {
            return;
        }
        activity.videoView.setVideoPath(activity.mvModel.getPath());
        activity.currentPosition = activity.startTime;
        activity.videoView.start();
        activity.playButton.setVisibility(View.INVISIBLE);
        if (activity.handler != null) {
            // Without a worker handler the video still plays, but the indicator is never updated.
            activity.handler.post(activity.progressUpdater);
        }
    }
}
