/*
 * Self-rescheduling poll on playbackHandler. Each tick reads the video position, and once it
 * passes the clip end, posts a seek back to startTime and a restart onto uiHandler. It stops
 * rescheduling when callbackRemoved is set or when the video view or the handler is gone.
 */
package com.iqiyi.share.sdk.videoedit.ui;

/**
 * 横版裁剪的循环播放：在播放线程上每 INTERVAL_MS 检查一次位置，播过片段结尾
 * （startTime + duration）就回到片段开头。
 */
class PlayRunnable implements Runnable {

    static final long INTERVAL_MS = 100;

    private final HorizontalCropVideoActivity activity;
    private final long startTime;
    private final long duration;

    PlayRunnable(HorizontalCropVideoActivity activity, long startTime, long duration) {
        this.activity = activity;
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (activity.callbackRemoved || activity.videoView == null || activity.playbackHandler == null) {
            return;
        }
        int position = activity.videoView.getCurrentPosition();
        // A duration of zero or less turns off looping, but polling continues.
        if (duration > 0 && position >= startTime + duration) {
            // The seek and restart run on uiHandler, not on the polling thread.
            activity.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (activity.videoView != null) {
                        activity.videoView.seekTo((int) startTime);
                        activity.videoView.start();
                    }
                }
            });
        }
        activity.playbackHandler.postDelayed(this, INTERVAL_MS);
    }
}
