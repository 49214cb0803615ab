/*
 * Polls on the activity's worker handler, computing the clip-relative progress and whether the
 * clip end has been reached, then posts the view updates to uiHandler. It reschedules itself every
 * INTERVAL_MS until the end. At the end, the main-thread part pauses the player, resets
 * currentPosition to the start and shows the play button.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.View;

/**
 * 竖版裁剪的播放进度：在工作线程上每 INTERVAL_MS 读一次播放位置，把片段内的进度（0 到 1）交给裁剪视图；
 * 播到片段结尾时暂停并回到开头。
 */
class ProgressUpdater implements Runnable {

    static final long INTERVAL_MS = 50;

    private final VerticalCropVideoActivity activity;

    ProgressUpdater(VerticalCropVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.finishing || activity.videoView == null || activity.handler == null) {
            return;
        }
        int position = activity.videoView.getCurrentPosition();
        final int start = activity.startTime;
        final int duration = activity.duration;
        // Captured as finals so that the posted main-thread block sees this tick's values.
        final boolean ended = duration > 0 && position >= start + duration;
        // Example: with start 2000 and duration 4000, position 3000 gives 0.25 and position 1500
        // is clamped to 0.
        final float progress = duration > 0 ? Math.max(0f, Math.min(1f, (position - start) / (float) duration)) : 0f;
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.finishing) {
                    return;
                }
                activity.cropView.setIndicateProgress(ended ? 1f : progress);
                if (ended) {
                    activity.pausePlayer();
                    activity.currentPosition = start;
                    activity.cropView.setPlayFinishState(true);
                    activity.playButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Polling stops at the end; playing again needs this runnable to be posted anew.
        if (!ended) {
            activity.handler.postDelayed(this, INTERVAL_MS);
        }
    }
}
