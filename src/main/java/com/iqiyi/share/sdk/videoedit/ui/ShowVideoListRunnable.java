/*
 * Runnable that switches the picker to its video list through showVideoList unless the activity is
 * finishing.
 */
package com.iqiyi.share.sdk.videoedit.ui;

/**
 * 显示视频列表。
 */
class ShowVideoListRunnable implements Runnable {

    private final AbsMediaSelectedActivity activity;

    ShowVideoListRunnable(AbsMediaSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showVideoList();
        }
    }
}
