/*
 * Main-thread handler that shows msg.arg1 on the test progress view and asks the activity to
 * continue at arg1 + 10, so updateProgress and this handler form a loop.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 测试界面的进度演示：收到 101 就把进度（arg1）显示出来，再排下一步（加 10）。
 */
class ProgressHandler extends Handler {

    private final TestViewActivity activity;

    ProgressHandler(TestViewActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes, and any message after finish, are ignored, which also ends the
        // loop.
        if (msg.what != 101 || activity.isFinishing()) {
            return;
        }
        if (activity.progressView != null) {
            activity.progressView.setProgress(msg.arg1);
        }
        activity.updateProgress(msg.arg1 + 10);
    }
}
