/*
 * Runnable that hides and resets the import view, then refreshes the video grid; each step is
 * skipped when its view or adapter is null.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.View;

/**
 * 导入被取消后（主线程）：收起并重置导入界面，刷新视频列表。
 */
class ResetListRunnable implements Runnable {

    private final AbsMediaSelectedActivity activity;

    ResetListRunnable(AbsMediaSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.importView != null) {
            activity.importView.setVisibility(View.GONE);
            activity.importView.reset();
        }
        if (activity.videoAdapter != null) {
            activity.videoAdapter.notifyDataSetChanged();
        }
    }
}
