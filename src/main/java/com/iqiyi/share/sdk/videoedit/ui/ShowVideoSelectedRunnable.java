/*
 * Runnable that passes the picker's selection type to the video adapter, then loads whatever
 * videoItems holds at run time, then refreshes the grid.
 */
package com.iqiyi.share.sdk.videoedit.ui;

/**
 * 视频扫描结果交给视频宫格。
 */
class ShowVideoSelectedRunnable implements Runnable {

    private final AbsMediaSelectedActivity activity;

    ShowVideoSelectedRunnable(AbsMediaSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped when the activity is finishing or has no adapter.
        if (activity.isFinishing() || activity.videoAdapter == null) {
            return;
        }
        activity.videoAdapter.setMediaType(activity.mediaSelectType);
        activity.videoAdapter.setItems(activity.videoItems);
        activity.videoAdapter.notifyDataSetChanged();
    }
}
